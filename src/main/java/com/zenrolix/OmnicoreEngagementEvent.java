/*
 * Event key omnicore-engagement with payload class OmnicoreEngagement, used to name and type
 * subscriptions to that event.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement;

public class OmnicoreEngagementEvent implements Glia.OmnicoreEvent<OmnicoreEngagement> {
    @Override
    public Class<OmnicoreEngagement> getType() {
        return OmnicoreEngagement.class;
    }

    @Override
    public String getName() {
        return "omnicore-engagement";
    }
}
