// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

class CameraCapturer extends BaseCapturer implements CameraVideoCapturer {
    final String deviceName;

    CameraCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
