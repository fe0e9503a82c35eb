/*
 * Gson deserializer that builds a PushNotificationChatMessage from a JSON payload. It reads each
 * field through a JsonFieldReader and returns null as soon as a required field comes back null.
 * Timestamp, id, content, status, sender and target are required, while the two engagement ids may
 * be null.
 */
package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.PushNotificationChatMessage
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

internal class PushNotificationChatMessageParser : JsonDeserializer<PushNotificationChatMessage?> {
    /**
     * Each field has a key array that is spread as varargs into read, so more keys for a field can
     * be listed here without changing deserialize.
     */
    companion object {
        private val timestampKeys = arrayOf("timestamp")
        private val idKeys = arrayOf("id")
        private val engagementIdKeys = arrayOf("engagement_id")
        private val subEngagementIdKeys = arrayOf("sub_engagement_id")
        private val contentKeys = arrayOf("content")
        private val statusKeys = arrayOf("status")
        private val senderKeys = arrayOf("sender")
        private val targetKeys = arrayOf("target")
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PushNotificationChatMessage? {
        val fieldReader = JsonFieldReader(context, json)
        val timestamp = fieldReader.read(String::class.java, *timestampKeys).value ?: return null
        val id = fieldReader.read(String::class.java, *idKeys).value ?: return null
        val engagementId = fieldReader.read(String::class.java, *engagementIdKeys).value
        val subEngagementId = fieldReader.read(String::class.java, *subEngagementIdKeys).value
        val content = fieldReader.read(String::class.java, *contentKeys).value ?: return null
        val status = fieldReader.read(PushNotificationChatMessage.MessageStatus::class.java, *statusKeys).value
            ?: return null
        // Only the sender's type is passed to the message, and the rest of the decoded Sender
        // object is dropped.
        val sender = fieldReader.read(PushNotificationChatMessage.Sender::class.java, *senderKeys).value
            ?: return null
        val target = fieldReader.read(PushNotificationChatMessage.ParticipantType::class.java, *targetKeys).value
            ?: return null

        // The arguments are positional, so their order must match the PushNotificationChatMessage
        // constructor parameters.
        return PushNotificationChatMessage(
            timestamp,
            id,
            engagementId,
            subEngagementId,
            content,
            status,
            sender.type,
            target
        )
    }
}
