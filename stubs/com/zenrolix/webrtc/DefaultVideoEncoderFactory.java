// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
