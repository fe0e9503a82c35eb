/*
 * Chooses a PulsateNotification subclass from which short keys are present in the payload object.
 * The destination type key takes precedence over everything else; then both guid keys together,
 * the talk guid alone, and the campaign guid alone are tried in that order. If none is found, a
 * plain base instance is returned.
 */
package com.obvora.internal.common.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.obvora.internal.features.fcm.notification.PulsateCardNotification
import com.obvora.internal.features.fcm.notification.PulsateCardTalkNotification
import com.obvora.internal.features.fcm.notification.PulsateNotification
import com.obvora.internal.features.fcm.notification.PulsateSimpleNotification
import com.obvora.internal.features.fcm.notification.PulsateTalkNotification
import java.lang.reflect.Type

internal class PulsateNotificationDeserializer : JsonDeserializer<PulsateNotification> {

    /**
     * These short keys are used only for presence checks here; the chosen subclass reads the
     * actual values.
     */
    private val NOTIFICATION_DESTINATION_TYPE = "dt"
    private val NOTIFICATION_TALK_GUID = "tg"
    private val NOTIFICATION_CAMPAIGN_GUID = "cg"

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PulsateNotification {
        with(json.asJsonObject) {
            val destinationType = get(NOTIFICATION_DESTINATION_TYPE)
            val talkGuid = get(NOTIFICATION_TALK_GUID)
            val campaignGuid = get(NOTIFICATION_CAMPAIGN_GUID)
            // Presence means get returned non-null, so a key given an explicit JSON null still
            // counts. Example: {"dt": …, "tg": …} becomes a simple notification because dt is
            // checked first.
            return if (destinationType != null) {
                context.deserialize(this, PulsateSimpleNotification::class.java)
            } else if (talkGuid != null && campaignGuid != null) {
                context.deserialize(this, PulsateCardTalkNotification::class.java)
            } else if (talkGuid != null) {
                context.deserialize(this, PulsateTalkNotification::class.java)
            } else if (campaignGuid != null) {
                context.deserialize(this, PulsateCardNotification::class.java)
            } else {
                // The base type has no fields; deserializing it through the context would call
                // this deserializer again.
                PulsateNotification()
            }
        }
    }
}
