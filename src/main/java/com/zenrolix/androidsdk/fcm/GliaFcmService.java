/*
 * Forwards Firebase messaging callbacks to the push notification API from
 * Glia.getPushNotifications(): incoming messages go to onNewMessage and refreshed tokens to
 * updateFcmToken, each after the superclass handler has run.
 */
package com.zenrolix.androidsdk.fcm;

import com.zenrolix.androidsdk.Glia;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GliaFcmService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Glia.getPushNotifications().onNewMessage(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Glia.getPushNotifications().updateFcmToken(token);
    }
}
