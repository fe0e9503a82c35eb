/*
 * Pairs a queue's Status with the media types it accepts; both are set once at construction.
 */
package com.zenrolix.androidsdk.queuing;

import com.zenrolix.androidsdk.Engagement;

/**
 * Whether a queue takes visitors, and by which media.
 */
public class QueueState {
    private final Status status;
    private final Engagement.MediaType[] medias;

    public QueueState(Status status, Engagement.MediaType[] medias) {
        this.status = status;
        this.medias = medias;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Returns the array itself, not a copy, so a caller's changes show in this state.
     */
    public Engagement.MediaType[] getMedias() {
        return medias;
    }

    public enum Status {
        OPEN,
        CLOSED,
        FULL,
        UNSTAFFED,
        UNKNOWN
    }
}
