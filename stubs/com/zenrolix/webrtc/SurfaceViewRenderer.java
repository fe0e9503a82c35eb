// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** A SurfaceView that keeps its renderer settings; draws nothing. */
public class SurfaceViewRenderer extends SurfaceView implements SurfaceHolder.Callback, VideoSink, RendererCommon.RendererEvents {
    private final SurfaceEglRenderer renderer;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean hardwareScaler;

    public SurfaceViewRenderer(Context context) {
        super(context);
        renderer = new SurfaceEglRenderer(resourceName());
        getHolder().addCallback(this);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new SurfaceEglRenderer(resourceName());
        getHolder().addCallback(this);
    }

    private String resourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    /**
     * The caller's rendererEvents are dropped and the view's own empty callbacks get the events,
     * so the caller never hears of frames, whereas WebRTC's view forwards them.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        renderer.init(sharedContext, this, configAttributes, drawer);
    }

    public void release() {
        renderer.release();
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
        renderer.addFrameListener(listener, scale, drawer);
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        renderer.addFrameListener(listener, scale);
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        renderer.removeFrameListener(listener);
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    public void setMirror(boolean mirror) {
        renderer.setMirror(mirror);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    /**
     * The mismatch type is ignored, while WebRTC applies it when frame and view aspects differ.
     */
    public void setScalingType(RendererCommon.ScalingType match, RendererCommon.ScalingType mismatch) {
        this.scalingType = match;
    }

    public void setFpsReduction(float fps) {
        renderer.setFpsReduction(fps);
    }

    public void disableFpsReduction() {
        renderer.disableFpsReduction();
    }

    public void pauseVideo() {
        renderer.pauseVideo();
    }

    public void clearImage() {
        renderer.clearImage();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        renderer.onFrame(frame);
    }

    /**
     * Measures as a plain SurfaceView, so the stored scaling type and frame size never shape it,
     * unlike WebRTC's view.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onFirstFrameRendered() {
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
    }
}
