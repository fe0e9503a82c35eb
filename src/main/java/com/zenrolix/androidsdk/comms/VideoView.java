/*
 * A FrameLayout base class for showing a video stream. Subclasses implement pausing, resuming and
 * releasing rendering, as well as the layout settings gravity, scaling and z-order.
 */
package com.zenrolix.androidsdk.comms;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A view that shows a video stream.
 */
public abstract class VideoView extends FrameLayout {
    public VideoView(Context context) {
        super(context);
    }

    public abstract void pauseRendering();

    public abstract void resumeRendering();

    public abstract void release();

    public abstract void setGravity(int gravity);

    public abstract void setScalingType(ScalingType scalingType);

    public abstract void setZOrderMediaOverlay(boolean isMediaOverlay);

    /**
     * The ways of fitting the video into the view, passed to setScalingType.
     */
    public enum ScalingType {
        ASPECT_FIT,
        ASPECT_FILL,
        FILL
    }
}
