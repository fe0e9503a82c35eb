/*
 * Base for media connections built on one media stream and a rendering context. Pause, resume and
 * hold switch every track of the stream on or off, and state changes are pushed as strings through
 * a subject. Subscribers see only the states published after they subscribe, with consecutive
 * repeats dropped. Subclasses supply the rest of the MediaConnection behaviour.
 */
package com.zenrolix;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.MediaStream;
import com.zenrolix.webrtc.MediaStreamTrack;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class MediaStreamHolder implements MediaConnection {

    private final MediaStream stream;
    private final EglBase.Context eglContext;

    /**
     * Can be passed in through the second constructor, so a caller can share or watch the same
     * state stream.
     */
    private final PublishSubject<String> statePublisher;
    private Consumer<Boolean> onHoldHandler;

    public MediaStreamHolder(final MediaStream stream, final EglBase.Context eglContext) {
        this(PublishSubject.create(), stream, eglContext);
    }

    public MediaStreamHolder(final PublishSubject<String> statePublisher, final MediaStream stream,
                             final EglBase.Context eglContext) {
        this.statePublisher = statePublisher;
        this.stream = stream;
        this.eglContext = eglContext;
    }

    /**
     * state::equals is the test applied to published state strings, so only a state equal to the
     * given state matches.
     */
    @Override
    public final io.reactivex.rxjava3.core.Observable<String> observeState(String state) {
        return observeState().filter(state::equals);
    }

    @Override
    public void pause() {
        // The tracks are switched before the state is published, so an observer of paused finds
        // the tracks already off.
        setTracksEnabled(false);
        publishState("paused");
    }

    @Override
    public void resume() {
        setTracksEnabled(true);
        publishState("resumed");
    }

    @Override
    public boolean isFrontFacing() {
        // The default answer for every subclass that does not override it.
        return false;
    }

    public void disconnect() {
        publishState("disconnected");
    }

    public void setOnHold(boolean isOnHold) {
        // Hold only toggles the tracks and calls the handler; unlike pause and resume, it
        // publishes no state string.
        setTracksEnabled(!isOnHold);
        if (onHoldHandler != null) {
            onHoldHandler.accept(isOnHold);
        }
    }

    @Override
    public void setOnHoldHandler(Consumer<Boolean> handler) {
        this.onHoldHandler = handler;
    }

    private void setTracksEnabled(final boolean enabled) {
        // Audio, video and preserved video tracks are gathered into one list, skipping any of the
        // three lists that is null, and then every track gets the same enabled flag.
        final MediaStream stream = getMediaStream();
        final List<MediaStreamTrack> tracks = new ArrayList<>();
        if (stream.audioTracks != null) tracks.addAll(stream.audioTracks);
        if (stream.videoTracks != null) tracks.addAll(stream.videoTracks);
        if (stream.preservedVideoTracks != null) tracks.addAll(stream.preservedVideoTracks);
        for (MediaStreamTrack track : tracks) {
            track.setEnabled(enabled);
        }
    }

    /**
     * Enabling resumes the stream's tracks, disabling pauses them.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            resume();
        } else {
            pause();
        }
    }

    public final void publishState(String state) {
        statePublisher.onNext(state);
    }

    @Override
    public final MediaStream getMediaStream() {
        return stream;
    }

    @Override
    public final EglBase.Context getEglContext() {
        return eglContext;
    }

    public final io.reactivex.rxjava3.core.Observable<String> observeState() {
        // Repeats are dropped for each subscriber, so pause, pause, resume yields paused and then
        // resumed.
        return statePublisher.distinctUntilChanged();
    }
}
