// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Keeps the renderer settings and the last frame; draws nothing. */
public class EglRenderer implements VideoSink {
    public interface FrameListener {
        void onFrame(android.graphics.Bitmap frame);
    }

    protected final String name;
    private final List<FrameListener> frameListeners = new ArrayList<>();
    private EglBase.Context sharedContext;
    private float fpsReduction = Float.POSITIVE_INFINITY;
    private boolean mirror;
    private float layoutAspectRatio;
    private boolean paused;
    private VideoFrame lastFrame;

    public EglRenderer(String name) {
        this.name = name;
    }

    public void init(EglBase.Context sharedContext, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        this.sharedContext = sharedContext;
    }

    public void release() {
        sharedContext = null;
        lastFrame = null;
        frameListeners.clear();
    }

    public void addFrameListener(FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public void addFrameListener(FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
        frameListeners.add(listener);
    }

    public void removeFrameListener(FrameListener listener) {
        frameListeners.remove(listener);
    }

    /**
     * Only exactly 0 pauses here; WebRTC stops rendering for any value at or below 0.
     */
    public void setFpsReduction(float fps) {
        fpsReduction = fps;
        paused = fps == 0;
    }

    public void disableFpsReduction() {
        setFpsReduction(Float.POSITIVE_INFINITY);
    }

    public void pauseVideo() {
        setFpsReduction(0);
    }

    public void setLayoutAspectRatio(float layoutAspectRatio) {
        this.layoutAspectRatio = layoutAspectRatio;
    }

    public float getLayoutAspectRatio() {
        return layoutAspectRatio;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isPaused() {
        return paused;
    }

    public void clearImage() {
        lastFrame = null;
    }

    public VideoFrame getLastFrame() {
        return lastFrame;
    }

    /**
     * Frame listeners are never called here, unlike WebRTC, which hands each one a bitmap of a
     * drawn frame.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        if (sharedContext == null || paused) return;
        lastFrame = frame;
    }
}
