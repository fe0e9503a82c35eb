package com.zenrolix.androidsdk.internal.engagement;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.VisitorCapabilities;

/**
 * Accept body. Media is always "text", the lower-cased name of TEXT. Default visitor capabilities
 * are sent.
 */
public class AcceptEngagementRequest {
    @rk.c_2("action")
    String action = "accept";

    @rk.c_2("media")
    String media = Engagement.MediaType.TEXT.name().toLowerCase();

    @rk.c_2("visitor_capabilities")
    public final VisitorCapabilities visitorCapabilities = VisitorCapabilities.DEFAULT_CAPABILITIES;

    @rk.c_2("visitor_context_asset_id")
    public String visitorContextAssetId;

    public AcceptEngagementRequest(String visitorContextAssetId) {
        this.visitorContextAssetId = visitorContextAssetId;
    }
}
