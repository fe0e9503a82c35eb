/*
 * Names the push notification event "push-notification-fcm-message" and tells the push
 * notification system which message class its payload has.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.fcm.GliaPushMessage;
import com.zenrolix.androidsdk.fcm.PushNotifications;

public class PushMessageEvent implements PushNotifications.PushNotificationsEvent<GliaPushMessage> {
    @Override
    public String getName() {
        return "push-notification-fcm-message";
    }

    @Override
    public Class<GliaPushMessage> getType() {
        return GliaPushMessage.class;
    }
}
