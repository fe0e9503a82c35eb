package com.zenrolix;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.MediaStream;

/**
 * A media stream that is shown to the visitor.
 */
public class MediaStreamRenderer extends MediaStreamHolder {

    public MediaStreamRenderer(MediaStream stream, EglBase.Context eglContext) {
        super(stream, eglContext);
    }
}
