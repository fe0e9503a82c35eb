/*
 * A push message, with whether it was received or opened and what it was about.
 */
package com.zenrolix.androidsdk.fcm;

public interface GliaPushMessage {
    Action getAction();

    PushType getType();

    enum Action {
        NOTIFICATION_RECEIVED,
        NOTIFICATION_OPENED
    }

    enum PushType {
        QUEUED_MESSAGE,
        CHAT_MESSAGE,
        UNIDENTIFIED
    }
}
