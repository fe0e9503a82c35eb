/*
 * Holds one chat message parsed by Gson from server JSON. The raw timestamp string becomes epoch
 * millis through DateUtils. toChatMessage picks the ChatMessage subtype from the sender type and
 * hands this response to that type's from factory. That path and isAgentMessage both need a
 * non-null sender.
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

class ChatMessageResponse {
    @SerializedName("id")
    var messageId: String? = null
        private set

    @SerializedName("content")
    var content: String? = null
        private set

    /**
     * Kept as the raw server string: callers read it only as milliseconds via getTimestampMillis,
     * while equals and toString use the raw text.
     */
    @SerializedName("timestamp")
    private var timestamp: String? = null

    @SerializedName("sender")
    var sender: Sender? = null
        private set

    @SerializedName("engagement_id")
    var engagementId: String? = null
        private set

    @SerializedName("target")
    private var target: Chat.Participant? = null

    @SerializedName("delivered_at")
    var deliveredAt: String? = null
        private set

    @SerializedName("attachment")
    var attachment: MessageAttachmentImpl? = null
        private set

    @SerializedName("metadata")
    var metadata: JSONObject? = null
        private set


    fun getTimestampMillis(): Long {
        return DateUtils.toMillis(timestamp)
    }

    /**
     * Any sender type other than VISITOR counts as an agent here, so SYSTEM and UNKNOWN senders
     * return true; a null sender throws.
     */
    fun isAgentMessage(): Boolean {
        return sender!!.type != Chat.Participant.VISITOR
    }

    override fun toString(): String {
        return "ChatMessageResponse(messageId=$messageId, content=$content, timestamp=$timestamp, sender=$sender, engagementId=$engagementId, target=$target, deliveredAt=$deliveredAt, attachment=$attachment, metadata=$metadata)"
    }

    /**
     * Compares all nine serialized fields, including the private timestamp and target, so two
     * responses with the same id but different delivery data are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatMessageResponse) return false

        if (messageId != other.messageId) return false
        if (content != other.content) return false
        if (timestamp != other.timestamp) return false
        if (sender != other.sender) return false
        if (engagementId != other.engagementId) return false
        if (target != other.target) return false
        if (deliveredAt != other.deliveredAt) return false
        if (attachment != other.attachment) return false
        if (metadata != other.metadata) return false

        return true
    }

    /**
     * Combines fields with the multiply-by-31 scheme; messageId, content, timestamp and sender
     * must be non-null or this throws, while the other five add 0 when null.
     */
    override fun hashCode(): Int {
        var result = messageId!!.hashCode()
        result = 31 * result + content!!.hashCode()
        result = 31 * result + timestamp!!.hashCode()
        result = 31 * result + sender!!.hashCode()
        result = 31 * result + (engagementId?.hashCode() ?: 0)
        result = 31 * result + (target?.hashCode() ?: 0)
        result = 31 * result + (deliveredAt?.hashCode() ?: 0)
        result = 31 * result + (attachment?.hashCode() ?: 0)
        result = 31 * result + (metadata?.hashCode() ?: 0)
        return result
    }

    /**
     * The when has no else branch, so it must cover every Participant value, and a new value needs
     * its own branch here; UNKNOWN is logged and falls back to the base ChatMessage factory.
     */
    fun toChatMessage(): ChatMessage = when (sender!!.type) {
        Chat.Participant.VISITOR -> VisitorMessage.from(this)
        Chat.Participant.OPERATOR -> OperatorMessage.from(this)
        Chat.Participant.SYSTEM -> SystemMessage.from(this)

        Chat.Participant.UNKNOWN -> {
            Logger2.d("ChatMessageResponse", "UNKNOWN type message received")
            ChatMessage.from(this)
        }
    }
}
