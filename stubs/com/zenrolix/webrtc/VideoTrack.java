// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    private final VideoSource source;
    private final List<VideoSink> sinks = new ArrayList<>();
    private VideoFrame lastFrame;

    public VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
        if (source != null) source.addTrack(this);
    }

    /** A sink added later gets the latest frame at once, as it would get the next one. */
    public void addSink(VideoSink sink) {
        sinks.add(sink);
        if (lastFrame != null && enabled()) sink.onFrame(lastFrame);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void deliver(VideoFrame frame) {
        if (!enabled()) return;
        lastFrame = frame;
        for (VideoSink sink : new ArrayList<>(sinks)) sink.onFrame(frame);
    }
}
