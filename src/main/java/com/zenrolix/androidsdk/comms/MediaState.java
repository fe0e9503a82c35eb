package com.zenrolix.androidsdk.comms;

/**
 * The audio and video of one side of an engagement.
 */
public interface MediaState {
    Audio getAudio();

    Video getVideo();
}
