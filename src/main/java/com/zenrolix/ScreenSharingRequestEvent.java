/*
 * Names the screen-sharing-request event and tells the typed event registry that its listeners
 * receive ScreenSharingRequest objects.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.ScreenSharingRequest;

public class ScreenSharingRequestEvent implements ScreenSharing.ScreenSharingEvent<ScreenSharingRequest> {
    @Override
    public String getName() {
        return "screen-sharing-request";
    }

    @Override
    public Class<ScreenSharingRequest> getType() {
        return ScreenSharingRequest.class;
    }
}
