/*
 * Screen sharing event descriptor that names the "screen-sharing-visitor-state" event and says its
 * payload is deserialized as VisitorScreenSharingState.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.VisitorScreenSharingState;

public class VisitorScreenSharingEvent implements ScreenSharing.ScreenSharingEvent<VisitorScreenSharingState> {
    public String getName() { return "screen-sharing-visitor-state";}
    public Class<VisitorScreenSharingState> getType() { return VisitorScreenSharingState.class; }
}
