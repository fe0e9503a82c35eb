/*
 * Operator media state backed entirely by MediaStateHolder's voice call and media connection.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.OperatorMediaState;

public class OperatorMediaStateImpl extends MediaStateHolder implements OperatorMediaState {
    public OperatorMediaStateImpl(VoiceCall voiceCall, MediaConnection mediaConnection) {
        super(voiceCall, mediaConnection);
    }
}
