package com.zenrolix.androidsdk.comms;

import java.util.function.Consumer;

/**
 * One audio stream: its status, mute control and an on-hold handler.
 */
public interface Audio {
    Media.Status getStatus();

    void mute();

    void unmute();

    void setOnHoldHandler(Consumer<Boolean> handler);
}
