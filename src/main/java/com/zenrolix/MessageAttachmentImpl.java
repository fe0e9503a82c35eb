/*
 * Immutable attachment holding only its Type. Gson maps the type to and from the JSON key type,
 * and toString shows it for logging.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.MessageAttachment;

public class MessageAttachmentImpl implements MessageAttachment {

    @com.google.gson.annotations.SerializedName("type")
    private final Type type;

    public MessageAttachmentImpl(Type type) {
        this.type = type;
    }

    @Override
    public Type getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return "MessageAttachment{" +
                "type=" + type +
                '}';
    }
}
