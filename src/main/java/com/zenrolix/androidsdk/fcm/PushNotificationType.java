package com.zenrolix.androidsdk.fcm;

import com.zenrolix.androidsdk.R;
import com.zenrolix.JsonFieldMarker;

import com.google.gson.annotations.SerializedName;

/**
 * Push notification types of a Glia engagement.
 */
public enum PushNotificationType {
    /**
     * Indicates that an engagement has started.
     */
    @SerializedName("engagement.start")
    START(R.string.glia_webhook_event_start),
    /**
     * Indicates that an engagement has finished.
     */
    @SerializedName("engagement.end")
    END(R.string.glia_webhook_event_end),
    /**
     * Indicates that an engagement request has failed.
     */
    @SerializedName("engagement.request.failure")
    FAILED(R.string.glia_webhook_event_failed),
    /**
     * Indicates that a chat message has been sent in an engagement.
     */
    @SerializedName("engagement.chat.message")
    MESSAGE(R.string.glia_webhook_event_message),
    /**
     * Indicates that an engagement has been transferred.
     */
    @SerializedName("engagement.transfer")
    TRANSFER(R.string.glia_webhook_event_transfer),
    /**
     * Unrecognized notification type.
     */
    @JsonFieldMarker
    UNKNOWN(0);

    private final int stringResId;

    /**
     * UNKNOWN passes 0, which Android never assigns as a resource id. Resolving it as a string
     * throws Resources.NotFoundException, so check for 0 before looking it up.
     */
    PushNotificationType(int stringResId) {
        this.stringResId = stringResId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
