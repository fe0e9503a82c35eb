/*
 * Names the visitor-media-event and tells subscribers that their payload is a VisitorMediaState.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.VisitorMediaState;

public class VisitorMediaEvent implements Media.MediaEvent<VisitorMediaState> {
    @Override
    public String getName() {
        return "visitor-media-event";
    }

    @Override
    public Class<VisitorMediaState> getType() {
        return VisitorMediaState.class;
    }
}
