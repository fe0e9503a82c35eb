/*
 * Turns a Firebase message, or a Bundle of the same data, into PushData. Both entry points reduce
 * their input to a string map and pass it to parseData, which pulls the top-level event keys and
 * hands the whole map to buildEvent. buildEvent decodes the event type and then runs the chat
 * message, engagement and engagement request parsers over the same map. All decoding goes through
 * the one Gson built here, so the enum types registered on it are read the same way in every
 * sub-parser.
 */
package com.zenrolix

import android.os.Bundle
import com.zenrolix.androidsdk.fcm.PushNotificationType
import com.zenrolix.androidsdk.internal.parsing.EnumCustomParser
import com.zenrolix.androidsdk.internal.parsing.PushNotificationChatMessageParser
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class PushNotificationParser {
    // A single enum parser instance is shared by all enum types
    private val gson: Gson = EnumCustomParser<Nothing>().let { parser ->
        GsonBuilder()
            .registerTypeAdapter(PushNotificationChatMessage::class.java, PushNotificationChatMessageParser())
            .registerTypeAdapter(PushNotificationType::class.java, parser)
            .registerTypeAdapter(
                PushNotificationEngagement.EngagementEndReason::class.java,
                parser
            )
            .registerTypeAdapter(
                PushNotificationChatMessage.MessageStatus::class.java,
                parser
            )
            .registerTypeAdapter(
                PushNotificationChatMessage.ParticipantType::class.java,
                parser
            )
            .registerTypeAdapter(
                PushNotificationEngagementRequest.FailReason::class.java,
                parser
            )
            .create()
    }

    fun parse(fcmMessage: RemoteMessage): PushData = parseData(fcmMessage, fcmMessage.data)

    /**
     * A null bundle, or one with no key containing "google", gives null instead of PushData; this
     * keeps non-push bundles from being parsed.
     */
    fun parseBundle(bundle: Bundle?): PushData? = bundle?.takeIf { it.keySet().any { key -> key.contains("google") } }?.let {
        val map = mutableMapOf<String, String>()
        for (key in it.keySet()) {
            // Bundle.getString returns null for values that are not strings, so those keys are
            // skipped and left out of the map.
            map[key] = it.getString(key) ?: continue
        }
        // There is no RemoteMessage on this path, so the resulting PushData carries null in its
        // message slot.
        parseData(null, map)
    }

    private fun parseData(fcmMessage: RemoteMessage?, messageData: Map<String, String>): PushData =
        buildEvent(
            fcmMessage,
            eventTypeString = messageData["event_type"],
            eventIdString = messageData["event_id"],
            dispatchedAtString = messageData["dispatched_at"],
            undeliveredMessagesString = messageData["undelivered_messages"],
            messageData
        )

    private fun buildEvent(
        fcmMessage: RemoteMessage?,
        eventTypeString: String?,
        eventIdString: String?,
        dispatchedAtString: String?,
        undeliveredMessagesString: String?,
        messageData: Map<String, String>,
    ): PushData {
        // Without an event type nothing else is read: the result keeps only the message and the
        // raw type string, and the three sub-parsers are not run.
        if (eventTypeString.isNullOrEmpty()) {
            return PushData(
                fcmMessage,
                null,
                eventTypeString,
                null,
                null,
                null,
                null,
                null,
                null
            )
        }

        val eventType = gson.fromJson(eventTypeString, PushNotificationType::class.java)

        // String.toBoolean is true only for "true" in any case, so "yes" gives false, while an
        // absent or empty value gives null.
        val undeliveredMessages = undeliveredMessagesString?.takeIf { it.isNotEmpty() }?.toBoolean()
        return PushData(
            fcmMessage,
            eventType,
            eventTypeString,
            eventIdString,
            dispatchedAtString,
            undeliveredMessages,
            PushNotificationChatMessage.parse(gson, messageData),
            PushNotificationEngagement.parse(gson, messageData),
            PushNotificationEngagementRequest.parse(gson, messageData),
        )
    }

    companion object
}
