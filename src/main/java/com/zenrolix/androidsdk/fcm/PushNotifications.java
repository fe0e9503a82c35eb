package com.zenrolix.androidsdk.fcm;

import android.content.Context;
import android.os.Bundle;

import com.zenrolix.PushTokenEvent;
import com.zenrolix.PushMessageEvent;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collection;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Represents a Glia Push Notifications service API.
 */
public interface PushNotifications {

    /**
     * Shared event keys; pass these same instances to on and off.
     */
    final class Events {
        /**
         * An event that is triggered when a new FCM token is received.
         * @see Glia#getPushNotifications()
         * @see PushNotifications#on(PushNotificationsEvent, Consumer)
         */
        public static final PushTokenEvent FCM_TOKEN
                = new PushTokenEvent();
        /**
         * An event that is triggered when a new FCM message is received.
         * @see Glia#getPushNotifications()
         * @see PushNotifications#on(PushNotificationsEvent, Consumer)
         */
        public static final PushMessageEvent FCM_MESSAGE = new PushMessageEvent();
    }

    /**
     * @return The FCM token.
     */
    String getToken();

    /**
     * Subscribes for specific push notifications event types.
     * @param context The Context that will be used to display the notification.
     * @param subscribeTo List of events we would like to subscribe to and to be displayed after an user interaction.
     */
    void subscribeTo(Context context, Collection<PushNotificationType> subscribeTo);

    /**
     * Unlike the overload above, this takes no Context and accepts PushNotificationEvent values
     * rather than PushNotificationType.
     */
    void subscribeTo(Collection<PushNotificationEvent> subscribeTo);

    /**
     * Intent handler for navigation from the notification, to be called from the {@code onCreate} method of the main activity.
     * @param savedInstanceState The value of the {@code savedInstanceState} Bundle during the {@code onCreate} method call on the main activity.
     * @return The handled push message.
     */
    GliaPushMessage handleOnMainActivityCreate(Bundle savedInstanceState);

    /**
     * GliaFcmService calls this from onNewToken, after the Firebase superclass has handled the
     * token.
     */
    void updateFcmToken(String token);

    /**
     * GliaFcmService calls this from onMessageReceived, after the Firebase superclass has handled
     * the message.
     */
    void onNewMessage(RemoteMessage message);

    /**
     * Fetches a Set of {@link PushNotificationEvent} types.
     * @return A Set of {@link PushNotificationEvent}.
     *
     * @see PushNotificationEvent
     */
    Set<PushNotificationEvent> getPushEvents();

    <T> void on(PushNotificationsEvent<T> event, Consumer<T> listener);

    <T> void off(PushNotificationsEvent<T> event, Consumer<T> listener);

    /**
     * An event key: its name plus the payload class. Class<T> ties the key to the Consumer<T>
     * accepted by on and off.
     */
    interface PushNotificationsEvent<T> {
        String getName();
        Class<T> getType();
    }
}
