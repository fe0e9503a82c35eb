// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

public class GlRectDrawer implements RendererCommon.GlDrawer {
    private boolean released;

    @Override
    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
