package com.zenrolix.androidsdk.chat;

import java.util.Optional;

/**
 * An attachment that offers options, with an optional image and the option that was selected.
 */
public interface SingleChoiceAttachment extends MessageAttachment {
    SingleChoiceOption[] getOptions();

    Optional<String> getImageUrl();

    String getSelectedOption();

    String getSelectedOptionText();
}
