/*
 * Exposes MediaStateHolder, built from a voice call and media connection, as the public
 * VisitorMediaState type without added behavior.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.VisitorMediaState;

public class VisitorMediaStateImpl extends MediaStateHolder implements VisitorMediaState {
    public VisitorMediaStateImpl(VoiceCall voiceCall,
                          MediaConnection mediaConnection) {
        super(voiceCall, mediaConnection);
    }
}
