// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

/** Lists the device cameras (Camera1 ids are their indexes). */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator() {
    }

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        int count = android.hardware.Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) names[i] = "Camera " + i;
        return names;
    }

    private int facing(String deviceName) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(Integer.parseInt(deviceName.substring("Camera ".length())), info);
        return info.facing;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(deviceName);
    }
}
