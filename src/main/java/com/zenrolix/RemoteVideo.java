/*
 * Hands a media stream and an EGL context unchanged to MediaStreamRenderer and adds no behaviour
 * of its own.
 */
package com.zenrolix;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.MediaStream;

public class RemoteVideo extends MediaStreamRenderer {

    public RemoteVideo(MediaStream mediaStream, EglBase.Context context) {
        super(mediaStream, context);
    }
}
