// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

import android.view.SurfaceHolder;

public class SurfaceEglRenderer extends EglRenderer implements SurfaceHolder.Callback {
    private RendererCommon.RendererEvents rendererEvents;
    private boolean surfaceReady;

    public SurfaceEglRenderer(String name) {
        super(name);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        this.rendererEvents = rendererEvents;
        super.init(sharedContext, configAttributes, drawer);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        boolean first = getLastFrame() == null;
        super.onFrame(frame);
        // Resolution is reported only with the first frame, while WebRTC also reports each later
        // change of size or rotation.
        if (first && getLastFrame() != null && rendererEvents != null) {
            rendererEvents.onFirstFrameRendered();
            rendererEvents.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }
}
