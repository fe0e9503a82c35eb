/*
 * Holds one transcript entry whose private fields Gson fills by reflection under their
 * SerializedName keys; each stays null when its key is absent. toChatMessage picks the concrete
 * message kind from the sender's type and hands this object to that kind's from factory, which
 * reads it through the getters. created_at is kept as raw text and converted to milliseconds only
 * when asked.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.OperatorMessage
import com.zenrolix.androidsdk.chat.SystemMessage
import com.zenrolix.androidsdk.chat.VisitorMessage
import com.zenrolix.androidsdk.chat.from
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

internal class TranscriptMessage {
    @SerializedName("id")
    private val id: String? = null

    @SerializedName("message")
    private val message: String? = null

    @SerializedName("created_at")
    private val createdAt: String? = null

    /**
     * The sender is an object whose type field chooses the message kind, while the target is read
     * as a bare participant value.
     */
    @SerializedName("sender")
    private val sender: Sender? = null

    @SerializedName("target")
    private val target: Chat.Participant? = null

    @SerializedName("type")
    private val type: String? = null

    @SerializedName("delivered_at")
    private val deliveredAt: String? = null

    @SerializedName("attachment")
    private val attachment: MessageAttachmentImpl? = null

    @SerializedName("metadata")
    private val metadata: JSONObject? = null

    /**
     * sender!! throws a NullPointerException when the JSON had no sender. An UNKNOWN type is
     * logged and still becomes a generic ChatMessage instead of failing.
     */
    fun toChatMessage(): ChatMessage {
        return when (sender!!.type) {
            Chat.Participant.VISITOR -> VisitorMessage.from(this)
            Chat.Participant.OPERATOR -> OperatorMessage.from(this)
            Chat.Participant.SYSTEM -> SystemMessage.from(this)
            Chat.Participant.UNKNOWN -> {
                Logger.d("TranscriptMessageResponse", "UNKNOWN type message received")
                ChatMessage.from(this)
            }
        }
    }

    fun getId(): String? {
        return id
    }

    fun getMessage(): String? {
        return message
    }

    /**
     * The conversion runs on every call, so repeated calls repeat the work on the same string.
     */
    fun getCreatedAtMillis(): Long {
        return DateUtils.toMillis(createdAt)
    }

    fun getSender(): Sender? {
        return sender
    }

    fun getDeliveredAt(): String? {
        return deliveredAt
    }

    fun getAttachment(): MessageAttachmentImpl? {
        return attachment
    }

    fun getMetadata(): JSONObject? {
        return metadata
    }
}
