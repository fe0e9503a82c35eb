package com.zenrolix

import com.google.firebase.messaging.RemoteMessage
import com.zenrolix.androidsdk.fcm.PushNotificationType

/**
 * One parsed push notification: its type and raw event name, ids and the payloads it carries.
 */
data class PushData(
    val remoteMessage: RemoteMessage?,
    val type: PushNotificationType?,
    val eventName: String?,
    val eventId: String?,
    val dispatchedAt: String?,
    val undeliveredMessages: Boolean?,
    val chatMessage: PushNotificationChatMessage?,
    val engagement: PushNotificationEngagement?,
    val engagementRequest: PushNotificationEngagementRequest?
)
