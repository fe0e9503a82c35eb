// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

/** The shared state of the stand-in capturers: initialized, capturing, format, disposed; a start delivers one frame. */
abstract class BaseCapturer implements VideoCapturer {
    CapturerObserver observer;
    boolean capturing;
    boolean disposed;
    int width;
    int height;
    int framerate;

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, android.content.Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (observer == null) throw new IllegalStateException("Capturer not initialized");
        changeCaptureFormat(width, height, framerate);
        capturing = true;
        observer.onCapturerStarted(true);
        // The device's first frame, in the format asked for.
        observer.onFrameCaptured(frameOf(width, height));
    }

    /** A frame of the given size with no pixels. */
    static VideoFrame frameOf(int width, int height) {
        return new VideoFrame(new VideoFrame.Buffer() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        }, 0, System.nanoTime());
    }

    @Override
    public void stopCapture() {
        if (capturing && observer != null) observer.onCapturerStopped();
        capturing = false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public void dispose() {
        stopCapture();
        disposed = true;
    }

    public boolean isCapturing() {
        return capturing;
    }
}
