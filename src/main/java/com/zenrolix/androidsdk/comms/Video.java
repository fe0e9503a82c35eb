package com.zenrolix.androidsdk.comms;

import android.app.Activity;

import java.util.function.Consumer;

/**
 * A video stream: its status, pause and resume, an on-hold handler, and creating a VideoView for
 * an Activity.
 */
public interface Video {
    VideoView createVideoView(Activity activity);

    Media.Status getStatus();

    void pause();

    void resume();

    void setOnHoldHandler(Consumer<Boolean> handler);
}
