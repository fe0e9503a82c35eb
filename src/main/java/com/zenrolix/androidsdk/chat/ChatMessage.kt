/*
 * Builds chat messages from two other models: a message response and a transcript entry. Each
 * message subclass has an empty companion object so that a from extension can be called on its
 * class name, for example OperatorMessage.from(response). The subclass you get depends on which
 * factory you call, not on the sender's type. Both paths read the sender through the two private
 * senderOf helpers, which follow the same rule.
 */
package com.zenrolix.androidsdk.chat

import com.zenrolix.ChatMessageResponse
import com.zenrolix.TranscriptMessage
import org.json.JSONObject

/**
 * One message of a chat, with who sent it.
 */
open class ChatMessage @JvmOverloads constructor(
    val id: String?,
    val content: String?,
    val timestamp: Long,
    val sender: Sender,
    val attachment: MessageAttachment? = null,
    val metadata: JSONObject? = null
) {
    class Sender @JvmOverloads constructor(
        val participant: Chat.Participant,
        val name: String? = null,
        val pictureUrl: String? = null
    )

    /**
     * Uses the runtime class name, so a VisitorMessage prints as VisitorMessage(...). The
     * attachment and metadata are left out, and the sender appears only as its participant.
     */
    override fun toString(): String =
        "${javaClass.simpleName}(id=$id, content=$content, timestamp=$timestamp, sender=${sender.participant})"

    companion object
}

class VisitorMessage @JvmOverloads constructor(
    id: String?, content: String?, timestamp: Long, sender: Sender,
    attachment: MessageAttachment? = null, metadata: JSONObject? = null
) : ChatMessage(id, content, timestamp, sender, attachment, metadata) {
    companion object
}

class OperatorMessage @JvmOverloads constructor(
    id: String?, content: String?, timestamp: Long, sender: Sender,
    attachment: MessageAttachment? = null, metadata: JSONObject? = null
) : ChatMessage(id, content, timestamp, sender, attachment, metadata) {
    companion object
}

class SystemMessage @JvmOverloads constructor(
    id: String?, content: String?, timestamp: Long, sender: Sender,
    attachment: MessageAttachment? = null, metadata: JSONObject? = null
) : ChatMessage(id, content, timestamp, sender, attachment, metadata) {
    companion object
}

/**
 * A response with no sender gives participant UNKNOWN with a null name and picture; a picture with
 * no URL gives null rather than an empty Optional.
 */
private fun ChatMessageResponse.senderOf() = ChatMessage.Sender(
    sender?.type ?: Chat.Participant.UNKNOWN, sender?.name, sender?.picture?.url?.orElse(null)
)

/**
 * Follows the same rule as the response version, but reads the transcript entry's sender.
 */
private fun TranscriptMessage.senderOf() = ChatMessage.Sender(
    getSender()?.type ?: Chat.Participant.UNKNOWN, getSender()?.name, getSender()?.picture?.url?.orElse(null)
)

/**
 * These response-based factories are public, unlike the transcript-based ones below.
 */
fun ChatMessage.Companion.from(r: ChatMessageResponse) =
    ChatMessage(r.messageId, r.content, r.getTimestampMillis(), r.senderOf(), r.attachment, r.metadata)

fun VisitorMessage.Companion.from(r: ChatMessageResponse) =
    VisitorMessage(r.messageId, r.content, r.getTimestampMillis(), r.senderOf(), r.attachment, r.metadata)

fun OperatorMessage.Companion.from(r: ChatMessageResponse) =
    OperatorMessage(r.messageId, r.content, r.getTimestampMillis(), r.senderOf(), r.attachment, r.metadata)

fun SystemMessage.Companion.from(r: ChatMessageResponse) =
    SystemMessage(r.messageId, r.content, r.getTimestampMillis(), r.senderOf(), r.attachment, r.metadata)

/**
 * These transcript-based factories are internal to the module; the text comes from getMessage and
 * the time from getCreatedAtMillis.
 */
internal fun ChatMessage.Companion.from(t: TranscriptMessage) =
    ChatMessage(t.getId(), t.getMessage(), t.getCreatedAtMillis(), t.senderOf(), t.getAttachment(), t.getMetadata())

internal fun VisitorMessage.Companion.from(t: TranscriptMessage) =
    VisitorMessage(t.getId(), t.getMessage(), t.getCreatedAtMillis(), t.senderOf(), t.getAttachment(), t.getMetadata())

internal fun OperatorMessage.Companion.from(t: TranscriptMessage) =
    OperatorMessage(t.getId(), t.getMessage(), t.getCreatedAtMillis(), t.senderOf(), t.getAttachment(), t.getMetadata())

internal fun SystemMessage.Companion.from(t: TranscriptMessage) =
    SystemMessage(t.getId(), t.getMessage(), t.getCreatedAtMillis(), t.senderOf(), t.getAttachment(), t.getMetadata())
