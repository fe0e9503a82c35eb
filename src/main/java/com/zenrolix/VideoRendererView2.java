/*
 * SurfaceView that renders video frames through its own SurfaceEglRenderer and sizes itself to the
 * aspect ratio of the frames. Frames and listener calls pass straight through to that renderer.
 * When the renderer reports a new resolution, the view stores the rotated frame size on the main
 * thread and requests layout. onMeasure then derives the view size from the frame size and the
 * VideoView.ScalingType, and onLayout tells the renderer which aspect ratio to draw at. init must
 * run on the main thread, and the RendererCommon scaling and hardware-scaler setters throw.
 */
package com.zenrolix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.zenrolix.androidsdk.comms.VideoView;
import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.EglRenderer;
import com.zenrolix.webrtc.GlRectDrawer;
import com.zenrolix.webrtc.RendererCommon;
import com.zenrolix.webrtc.SurfaceEglRenderer;
import com.zenrolix.webrtc.SurfaceViewRenderer;
import com.zenrolix.webrtc.ThreadUtils;
import com.zenrolix.webrtc.VideoFrame;

public class VideoRendererView2 extends SurfaceViewRenderer {

    private static final String TAG = "v0";

    /**
     * Created in the constructor and registered as a SurfaceHolder callback, so it follows the
     * surface lifecycle apart from this view's own surfaceCreated.
     */
    private final SurfaceEglRenderer eglRenderer;
    /**
     * Set by init; only onFrameResolutionChanged uses it, and it skips the call while this is
     * null.
     */
    private RendererCommon.RendererEvents rendererEvents;

    // Cached view and frame sizes.
    private final Point viewSize = new Point();
    private final Point frameSize = new Point();
    private final Point scaledSize = new Point();

    // Current view scaling type
    private VideoView.ScalingType scalingType = VideoView.ScalingType.ASPECT_FILL;

    public VideoRendererView2(Context context) {
        super(context);
        // The renderer is named after the view's resource entry name, or "" when the id has no
        // resource.
        eglRenderer = new SurfaceEglRenderer(this.getResourceName());
        this.getHolder().addCallback(eglRenderer);
    }

    @Override
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.init(sharedContext, rendererEvents, EglBase.CONFIG_PLAIN, new GlRectDrawer());
    }

    @Override
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes, RendererCommon.GlDrawer drawer) {
        ThreadUtils.checkIsOnMainThread();
        this.rendererEvents = rendererEvents;
        // Passing this view as the events listener routes the renderer's resolution reports back
        // to onFrameResolutionChanged.
        this.eglRenderer.init(sharedContext, this, configAttributes, drawer);
    }

    @Override
    public void addFrameListener(EglRenderer.FrameListener listener, float scale, RendererCommon.GlDrawer drawer) {
        this.eglRenderer.addFrameListener(listener, scale, drawer);
    }

    @Override
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        this.eglRenderer.addFrameListener(listener, scale);
    }

    @Override
    public void removeFrameListener(EglRenderer.FrameListener listener) {
        this.eglRenderer.removeFrameListener(listener);
    }

    @Override
    public void setFpsReduction(float fps) {
        this.eglRenderer.setFpsReduction(fps);
    }

    @Override
    public void disableFpsReduction() {
        this.eglRenderer.disableFpsReduction();
    }

    @Override
    public void pauseVideo() {
        this.eglRenderer.pauseVideo();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        this.eglRenderer.onFrame(frame);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only makes the surface follow the view's laid-out size; the renderer learns of the new
        // surface through its own registered callback.
        holder.setSizeFromLayout();
    }

    @Override
    @Deprecated
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        // Not supported, because scaling is driven by setScalingType(VideoView.ScalingType); this
        // method only logs and throws.
        Logger2.log(TAG, "setScalingType(RendererCommon.ScalingType)");
        throw new IllegalStateException("This method is not supported in this implementation");
    }

    @Override
    @Deprecated
    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation, RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        Logger2.log(TAG, "setScalingType(RendererCommon.ScalingType, RendererCommon.ScalingType)");
        throw new IllegalStateException("This method is not supported in this implementation");
    }

    @Override
    public void setMirror(boolean mirror) {
        this.eglRenderer.setMirror(mirror);
    }

    @Override
    @Deprecated
    public void setEnableHardwareScaler(boolean enabled) {
        Logger2.log(TAG, "setEnableHardwareScaler(boolean enabled)");
        throw new IllegalStateException("This method is not supported in this implementation");
    }

    public void setScalingType(VideoView.ScalingType scalingType) {
        this.scalingType = scalingType;
        // Requesting layout applies the new type, because onMeasure and onLayout both read the
        // field.
        this.requestLayout();
    }

    private String getResourceName() {
        // getResourceEntryName throws NotFoundException for an id that has no resource, View.NO_ID
        // included, and that case becomes an empty name.
        try {
            return this.getResources().getResourceEntryName(this.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private void postOrRun(Runnable r) {
        // On the main thread the work runs at once; from any other thread it is posted to the
        // view's message queue and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            r.run();
        } else {
            this.post(r);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The space available inside the padding: a 1080-pixel spec with 20 pixels of padding on
        // each side gives 1040.
        this.viewSize.x = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        this.viewSize.y = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();


        // Until the first resolution report, frameSize is 0x0 and the view takes the whole padded
        // size. The zero checks also keep both aspect-ratio divisions away from a zero
        // denominator.
        if (this.frameSize.x != 0 && this.frameSize.y != 0 && this.viewSize.x != 0 && this.viewSize.y != 0) {
            float frameAspectRatio = (float) this.frameSize.x / (float) this.frameSize.y;
            this.computeScaledSize(this.viewSize, frameAspectRatio, this.scalingType);
            this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(this.scaledSize.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.scaledSize.y, MeasureSpec.EXACTLY));
        } else {
            this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(this.viewSize.x, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.viewSize.y, MeasureSpec.AT_MOST));
        }

    }

    private void computeScaledSize(Point viewSize,
                                   float frameAspectRatio,
                                   VideoView.ScalingType scalingType) {
        ThreadUtils.checkIsOnMainThread();

        int layoutWidth = viewSize.x;
        int layoutHeight = viewSize.y;
        float layoutAspectRatio = (float) layoutWidth / (float) layoutHeight;
        // An exact float comparison: a frame whose ratio already matches the view fills it
        // unchanged.
        if (layoutAspectRatio == frameAspectRatio) {
            this.scaledSize.x = layoutWidth;
            this.scaledSize.y = layoutHeight;
        } else {
            switch (scalingType) {
                // Fit keeps the whole frame visible. A 1000x500 view (ratio 2.0) with a 1280x720
                // frame (about 1.78) is wider than the frame, so the height stays 500 and the
                // width becomes (int)(500 * 1.78) = 888. A 500x1000 view keeps its width of 500
                // and gets a height of (int)(500 / 1.78) = 281.
                case ASPECT_FIT:
                    if (layoutAspectRatio < frameAspectRatio) {
                        this.scaledSize.x = viewSize.x;
                        this.scaledSize.y = (int) ((float) viewSize.x / frameAspectRatio);
                    } else {
                        this.scaledSize.x = (int) ((float) viewSize.y * frameAspectRatio);
                        this.scaledSize.y = viewSize.y;
                    }
                    break;
                // Every other type, the ASPECT_FILL default included, takes the full view size and
                // leaves the drawing ratio to onLayout.
                default:
                    this.scaledSize.x = viewSize.x;
                    this.scaledSize.y = viewSize.y;
            }
        }
    }

    /**
     * The parameter order is rotation, height, width, matching the call in
     * onFrameResolutionChanged. A 640x480 frame at rotation 90 is stored as 480x640.
     */
    private void setFrameSize(int rotation, int frameHeight, int frameWidth) {
        // Width and height swap unless the frame is rotated by 0 or 180 degrees.
        this.frameSize.x = rotation != 0 && rotation != 180 ? frameHeight : frameWidth;
        this.frameSize.y = rotation != 0 && rotation != 180 ? frameWidth : frameHeight;
        this.requestLayout();
    }

    @Override
    public void clearImage() {
        this.eglRenderer.clearImage();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FILL and ASPECT_FIT draw at the frame's own ratio; every other type, the ASPECT_FILL
        // default included, draws at the view's ratio.
        switch (this.scalingType) {
            case FILL:
            case ASPECT_FIT:
                float frameAspectRatio = (float) this.frameSize.x / (float) this.frameSize.y;
                this.eglRenderer.setLayoutAspectRatio(frameAspectRatio);
                break;
            default:
                float layoutAspectRatio = (float) this.viewSize.x / (float) this.viewSize.y;
                this.eglRenderer.setLayoutAspectRatio(layoutAspectRatio);
        }

    }

    @Override
    public void release() {
        this.eglRenderer.release();
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        if (this.rendererEvents != null) {
            this.rendererEvents.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }

        // The size update goes through postOrRun because it calls requestLayout, which belongs on
        // the main thread, while this report may come from another thread.
        this.postOrRun(() -> {
            this.setFrameSize(rotation, videoHeight, videoWidth);
        });
    }
}
