package com.zenrolix;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.MediaStream;

/**
 * A media stream that is shown to the visitor; enabling it resumes its tracks, disabling pauses them.
 */
public class MediaStreamRenderer extends MediaStreamHolder {

    public MediaStreamRenderer(MediaStream stream, EglBase.Context eglContext) {
        super(stream, eglContext);
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            resume();
        } else {
            pause();
        }
    }
}
