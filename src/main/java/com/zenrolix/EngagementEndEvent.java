/*
 * Identifies the engagement-end event by name and declares kotlin.Unit as its payload type,
 * because the event carries no data.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

public class EngagementEndEvent implements Engagement.EngagementEvent<kotlin.Unit> {
    @Override
    public String getName() {
        return "engagement-end";
    }

    @Override
    public Class<kotlin.Unit> getType() {
        return kotlin.Unit.class;
    }
}
