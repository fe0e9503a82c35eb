/*
 * Message attachment for single-choice messages, in two forms. The prompt form carries the options
 * and an optional image URL. The response form carries the chosen option's value and its text.
 * Each constructor sets its own type and leaves the other form's fields null.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.MessageAttachment;
import com.zenrolix.androidsdk.chat.SingleChoiceAttachment;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Optional;

/**
 * Every field is final, so which form an instance has is fixed by the constructor that built it.
 */
public class SingleChoiceAttachmentImpl extends MessageAttachmentImpl
        implements SingleChoiceAttachment {

    @SerializedName("selected_option")
    private final String selectedOption;

    @SerializedName("options")
    private final SingleChoiceOptionImpl[] options;

    @SerializedName("image_url")
    private final String imageUrl;

    /**
     * Has no SerializedName, so Gson uses the Java field name selectedOptionText as its JSON key.
     */
    private final String selectedOptionText;

    /**
     * Response form: options and image URL are null, so getOptions returns null here.
     */
    public SingleChoiceAttachmentImpl(String selectedOption, String selectedOptionText) {
        super(MessageAttachment.Type.SINGLE_CHOICE_RESPONSE);
        this.selectedOption = selectedOption;
        this.selectedOptionText = selectedOptionText;
        this.options = null;
        this.imageUrl = null;
    }

    /**
     * Prompt form: selected option and its text are null.
     */
    public SingleChoiceAttachmentImpl(SingleChoiceOptionImpl[] options, String imageUrl) {
        super(MessageAttachment.Type.SINGLE_CHOICE);
        this.selectedOption = null;
        this.selectedOptionText = null;
        this.options = options;
        this.imageUrl = imageUrl;
    }

    @Override
    public SingleChoiceOptionImpl[] getOptions() {
        // Returns the stored array itself, so callers that modify it change this attachment.
        return options;
    }

    @Override
    public Optional<String> getImageUrl() {
        // Empty for the response form and whenever the prompt had no image.
        return Optional.ofNullable(imageUrl);
    }

    @Override
    public String getSelectedOption() {
        return selectedOption;
    }

    @Override
    public String getSelectedOptionText() {
        return selectedOptionText;
    }

    @Override
    public String toString() {
        // Ends with "} ", a closing brace followed by a space. Arrays.toString prints "null" when
        // options is null.
        return "SingleChoiceAttachment{" +
                "selectedOption='" + selectedOption + '\'' +
                ", options=" + Arrays.toString(options) +
                ", imageUrl='" + imageUrl + '\'' +
                ", selectedOptionText='" + selectedOptionText + '\'' +
                ", type='" + getType() + '\'' +
                "} ";
    }
}
