package com.zenrolix.androidsdk.chat

import com.zenrolix.CardResponseAttachment
import java.util.UUID

/**
 * What the visitor sends: text, an optional attachment, and the id the message is stored under.
 */
data class SendMessagePayload @JvmOverloads constructor(
    val content: String = "",
    val attachment: CardResponseAttachment? = null,
    val messageId: String = UUID.randomUUID().toString()
) {
    constructor(attachment: CardResponseAttachment) : this(attachment.text, attachment)
}
