/*
 * Models a chat message carried in push notification data and builds it from a string map in
 * either of two layouts. parse first gives the whole JSON under the "message" key to Gson. If that
 * key is missing or empty, or Gson yields null, parse reads separate flattened "message.*" keys
 * instead. Status and participant values there are parsed by Gson and matched through
 * SerializedName names. A missing required flattened key makes parse return null, while both
 * engagement ids may be absent.
 */
package com.zenrolix

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class PushNotificationChatMessage(
    val timestamp: String,
    val messageId: String,
    val engagementId: String?,
    val subEngagementId: String?,
    val content: String,
    val status: MessageStatus,
    val sender: ParticipantType,
    val target: ParticipantType
) {
    /**
     * Gson matches lowercase wire names such as "operator" to these constants.
     */
    enum class ParticipantType {
        @SerializedName("visitor")
        VISITOR,
        @SerializedName("operator")
        OPERATOR,
        @SerializedName("monitor")
        MONITOR,
        @SerializedName("system")
        SYSTEM,
        @SerializedName("omniguide")
        OMNIGUIDE,

        @JsonFieldMarker
        UNKNOWN;
    }

    enum class MessageStatus {
        @SerializedName("sent")
        SENT,
        @SerializedName("delivered")
        DELIVERED,

        @JsonFieldMarker
        UNKNOWN;
    }

    data class Sender(@SerializedName("type") val type: ParticipantType)

    companion object {
        fun parse(gson: Gson, messageData: Map<String, String>): PushNotificationChatMessage? {
            messageData["message"]?.let { json ->
                val parsed: PushNotificationChatMessage? = if (json.isNotEmpty()) gson.fromJson(json, PushNotificationChatMessage::class.java) else null
                if (parsed != null) return parsed
            }

            // Fall back to the flattened "message.*" keys
            return messageData["message.timestamp"]?.let { timestamp ->
                val messageId = messageData["message.id"] ?: return null
                val engagementId = messageData["message.engagement_id"]
                val subEngagementId = messageData["message.sub_engagement_id"]
                val content = messageData["message.content"] ?: return null
                val status = messageData["message.status"]?.let { statusVal ->
                    if (statusVal.isNotEmpty()) {
                        gson.fromJson(statusVal, MessageStatus::class.java)
                    } else null
                } ?: return null
                // The sender comes from the nested key "message.sender.type", but the target comes
                // from "message.target" directly.
                val sender = messageData["message.sender.type"]?.let { senderVal ->
                    if (senderVal.isNotEmpty()) {
                        gson.fromJson(senderVal, ParticipantType::class.java)
                    } else null
                } ?: return null
                val target = messageData["message.target"]?.let { targetVal ->
                    if (targetVal.isNotEmpty()) {
                        gson.fromJson(targetVal, ParticipantType::class.java)
                    } else null
                } ?: return null
                // Example: timestamp, id and content present, status "sent", sender "operator" and
                // target "visitor" produce a message with SENT, OPERATOR and VISITOR, and null
                // engagement ids if those keys are absent.
                PushNotificationChatMessage(timestamp, messageId, engagementId, subEngagementId, content, status, sender, target)
            }
        }
    }
}
