/*
 * Media event type whose name string identifies operator media updates and whose payload class,
 * OperatorMediaState, tells listeners what value they receive.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.OperatorMediaState;

/**
 * Media event describing the operator media state.
 */
public class OperatorMediaEvent implements Media.MediaEvent<OperatorMediaState> {

    @Override
    public String getName() {
        return "operator-media-event";
    }

    @Override
    public Class<OperatorMediaState> getType() {
        return OperatorMediaState.class;
    }
}
