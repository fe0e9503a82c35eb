/*
 * A value object that pairs a push notification type with its message; two instances are equal
 * when both fields are equal.
 */
package com.zenrolix.androidsdk.fcm;

import java.util.Objects;

/**
 * A push notification type with the message the device shows for it.
 */
public class PushNotificationEvent {
    private final PushNotificationType type;
    private final String message;

    public PushNotificationEvent(PushNotificationType type, String message) {
        this.type = type;
        this.message = message;
    }

    public PushNotificationType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PushNotificationEvent)) return false;
        PushNotificationEvent that = (PushNotificationEvent) o;
        // Compares type by reference and message with Objects.equals, so two null messages count
        // as equal.
        return type == that.type && Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal events get the same hash.
        return Objects.hash(type, message);
    }
}
