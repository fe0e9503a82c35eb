/*
 * Presents a media connection as a Video: it creates renderer views bound to the connection,
 * passes pause, resume and hold handling to it, and tracks a status built from the connection's
 * disconnected, paused and resumed events. The constructor subscribes that status stream into a
 * replay subject of size one.
 */
package com.zenrolix;

import android.app.Activity;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.Video;
import com.zenrolix.androidsdk.comms.VideoView;

import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.function.Consumer;

public class EngagementVideo implements Video {
    private final ReplaySubject<Media.Status> statusSubject;
    private final MediaConnection controller;

    public EngagementVideo(MediaConnection controller) {
        this.controller = controller;
        this.statusSubject = ReplaySubject.createWithSize(1);
        bindStatusObserver(statusSubject);
    }

    @Override
    public VideoView createVideoView(Activity activity) {
        // The main-thread check runs before any view is built.
        ApiCallHelper.checkMainThread();
        VideoRendererView videoView = new VideoRendererView(activity);
        videoView.attachMedia(controller);
        // Mirroring is set once, from the camera facing at the time the view is created.
        videoView.setMirror(controller.isFrontFacing());
        return videoView;
    }

    @Override
    public Media.Status getStatus() {
        // Not null after construction, because the subscription made in the constructor emits
        // PLAYING at once.
        return statusSubject.getValue();
    }

    @Override
    public void pause() {
        controller.pause();
    }

    @Override
    public void resume() {
        controller.resume();
    }

    @Override
    public void setOnHoldHandler(Consumer<Boolean> handler) {
        if (controller != null) {
            controller.setOnHoldHandler(handler);
        }
    }

    private static Media.Status toPausedStatus(String event) {
        return Media.Status.PAUSED;
    }

    private static Media.Status toDisconnectedStatus(String event) {
        return Media.Status.DISCONNECTED;
    }

    private static Media.Status toPlayingStatus(String event) {
        return Media.Status.PLAYING;
    }

    private static boolean isDisconnected(Media.Status status) {
        return status == Media.Status.DISCONNECTED;
    }

    // Maps media events to statuses, starting with PLAYING
    private void bindStatusObserver(io.reactivex.rxjava3.core.Observer<Media.Status> observer) {
        // With no event yet the status is PLAYING; a paused event then gives PAUSED and a resumed
        // event gives PLAYING again. takeUntil passes DISCONNECTED on and then completes, so
        // DISCONNECTED stays as the last value and later events are ignored.
        io.reactivex.rxjava3.core.Observable.merge(
                controller.observeState("disconnected").map(EngagementVideo::toDisconnectedStatus),
                controller.observeState("paused").map(EngagementVideo::toPausedStatus),
                controller.observeState("resumed").map(EngagementVideo::toPlayingStatus)
        ).startWithItem(Media.Status.PLAYING)
            .takeUntil(EngagementVideo::isDisconnected)
            .subscribe(observer);
    }
}
