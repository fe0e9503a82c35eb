package com.zenrolix

import com.google.gson.annotations.SerializedName
import com.zenrolix.androidsdk.chat.MessageAttachment

/**
 * The visitor's answer to a single-choice card: the chosen option's value, and its text shown as the message.
 */
data class CardResponseAttachment(
    @SerializedName("selected_option") val value: String,
    @Transient val text: String
) : MessageAttachment {
    @SerializedName("type")
    private val attachmentType: MessageAttachment.Type = MessageAttachment.Type.SINGLE_CHOICE_RESPONSE

    override fun getType(): MessageAttachment.Type = attachmentType
}
