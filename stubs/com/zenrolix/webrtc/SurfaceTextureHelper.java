// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

public class SurfaceTextureHelper {
    private final String threadName;
    private final SurfaceTexture surfaceTexture = new SurfaceTexture(0);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;
    private int width;
    private int height;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setTextureSize(int width, int height) {
        this.width = width;
        this.height = height;
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    /** Each image posted to the texture's surface reaches the sink as a frame of the texture's size. */
    public void startListening(VideoSink sink) {
        surfaceTexture.setOnFrameAvailableListener(texture -> sink.onFrame(BaseCapturer.frameOf(width, height)), handler);
    }

    public void stopListening() {
        surfaceTexture.setOnFrameAvailableListener(null);
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        surfaceTexture.release();
    }
}
