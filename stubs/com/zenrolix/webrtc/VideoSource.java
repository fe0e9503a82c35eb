// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoSource {
    private final boolean screencast;
    private final List<VideoTrack> tracks = new ArrayList<>();
    private boolean capturing;
    private boolean disposed;
    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            // Frames go unchanged to every track, whereas WebRTC's source can scale and crop them
            // to a format set by adaptOutputFormat.
            for (VideoTrack track : new ArrayList<>(tracks)) track.deliver(frame);
        }
    };

    public VideoSource(boolean screencast) {
        this.screencast = screencast;
    }

    void addTrack(VideoTrack track) {
        tracks.add(track);
    }

    public boolean isScreencast() {
        return screencast;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    public void dispose() {
        disposed = true;
        capturing = false;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
