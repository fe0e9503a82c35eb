package com.zenrolix.androidsdk.chat;

/**
 * One option, with its text and value, which can be turned into a response attachment.
 */
public interface SingleChoiceOption {
    String getText();

    String getValue();

    SingleChoiceAttachment asSingleChoiceResponse();
}
