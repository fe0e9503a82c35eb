package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

/**
 * The name and payload class identify engagement-end listeners.
 */
public class EngagementEndEvent implements Engagement.EngagementEvent<uq.t_2> {
    @Override
    public String getName() {
        return "engagement-end";
    }

    @Override
    public Class<uq.t_2> getType() {
        return uq.t_2.class;
    }
}
