/*
 * Event key omnibrowse-engagement with payload class OmnibrowseEngagement, used to name and type
 * subscriptions to that event.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;

public class OmnibrowseEngagementEvent implements Omnibrowse.OmnibrowseEvent<OmnibrowseEngagement> {
    @Override
    public String getName() {
        return "omnibrowse-engagement";
    }

    @Override
    public Class<OmnibrowseEngagement> getType() {
        return OmnibrowseEngagement.class;
    }
}
