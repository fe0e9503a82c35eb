package com.zenrolix.androidsdk.comms;

/**
 * Options of an engagement request: the direction of its media.
 */
public class EngagementOptions {
    public final MediaDirection mediaDirection;

    public EngagementOptions(MediaDirection mediaDirection) {
        this.mediaDirection = mediaDirection;
    }
}
