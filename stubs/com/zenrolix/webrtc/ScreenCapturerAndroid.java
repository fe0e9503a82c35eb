// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

/** Keeps the projection permission data and its callback; captures no pixels. */
public class ScreenCapturerAndroid extends BaseCapturer {
    private final Intent permissionData;
    private final MediaProjection.Callback callback;

    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback callback) {
        this.permissionData = permissionData;
        this.callback = callback;
    }

    @Override
    public void stopCapture() {
        boolean wasCapturing = capturing;
        super.stopCapture();
        if (wasCapturing && callback != null) callback.onStop();
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
