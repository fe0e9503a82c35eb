package com.zenrolix;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.MediaStream;

import io.reactivex.rxjava3.core.Observable;

import java.util.function.Consumer;

/**
 * Common surface of a media connection: observing a given state, hold notification, pause and resume, and
 * access to its stream and EGL context.
 */
public interface MediaConnection {
    Observable<String> observeState(String state);

    boolean isFrontFacing();

    void setOnHoldHandler(Consumer<Boolean> onHoldHandler);

    void pause();

    void resume();

    MediaStream getMediaStream();

    EglBase.Context getEglContext();
}
