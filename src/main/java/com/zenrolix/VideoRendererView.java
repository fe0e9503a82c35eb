/*
 * Android view that shows a media connection's first video track through an embedded renderer that
 * fills the view, centred. attachMedia initializes the renderer with the connection's EGL context
 * and adds it as a sink. release removes that sink from the stored connection's first track, if
 * any, and then releases the renderer, so attach is expected before release. Pause, resume,
 * mirroring, scaling and overlay calls pass straight to the renderer.
 */
package com.zenrolix;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zenrolix.androidsdk.comms.VideoView;
import com.zenrolix.webrtc.VideoTrack;

public class VideoRendererView extends VideoView {
    private final VideoRendererView2 videoRenderer;
    private MediaConnection mediaConnection;

    public VideoRendererView(Context context) {
        this(context, new VideoRendererView2(context));
    }

    public VideoRendererView(Context context, VideoRendererView2 renderer) {
        super(context);
        this.videoRenderer = renderer;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(renderer, layoutParams);
    }

    private VideoTrack getVideoTrack(MediaConnection mediaConnection) {
        final VideoTrack videoTrack;

        // Takes the first track only; a stream with no video tracks yields null.
        if (!mediaConnection.getMediaStream().videoTracks.isEmpty()) {
            videoTrack = mediaConnection.getMediaStream().videoTracks.get(0);
        } else {
            videoTrack = null;
        }
        return videoTrack;
    }

    public void attachMedia(MediaConnection mediaConnection) {
        this.mediaConnection = mediaConnection;

        // The renderer is initialized even when there is no video track to attach.
        videoRenderer.init(mediaConnection.getEglContext(), null);
        VideoTrack videoTrack = getVideoTrack(mediaConnection);
        if (videoTrack != null) {
            videoTrack.addSink(videoRenderer);
        }
    }

    @Override
    public void pauseRendering() {
        videoRenderer.pauseVideo();
    }

    @Override
    public void release() {
        final VideoTrack videoTrack;

        // A release before any attachMedia skips sink removal and still releases the renderer.
        if (mediaConnection != null) {
            videoTrack = getVideoTrack(mediaConnection);
        } else {
            videoTrack = null;
        }

        if (videoTrack != null) {
            videoTrack.removeSink(videoRenderer);
        }
        videoRenderer.release();
    }

    @Override
    public void resumeRendering() {
        videoRenderer.disableFpsReduction();
    }

    @Override
    public void setGravity(int gravity) {
        // The cast holds because the constructor added the renderer with FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoRenderer.getLayoutParams();

        layoutParams.gravity = gravity;
        videoRenderer.requestLayout();
    }

    public void setMirror(boolean mirror) {
        videoRenderer.setMirror(mirror);
    }

    @Override
    public void setScalingType(ScalingType scalingType) {
        videoRenderer.setScalingType(scalingType);
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        videoRenderer.setZOrderMediaOverlay(isMediaOverlay);
    }
}
