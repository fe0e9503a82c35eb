/*
 * Engagement event descriptor that names the "engagement_state_update" event and says its payload
 * is deserialized as EngagementState.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.engagement.EngagementState;

public class EngagementStateEvent implements Engagement.EngagementEvent<EngagementState> {
    public String getName() { return "engagement_state_update"; }
    public Class<EngagementState> getType() { return EngagementState.class; }
}
