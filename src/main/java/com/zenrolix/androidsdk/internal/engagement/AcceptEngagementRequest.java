/*
 * Request body that Gson serializes when a visitor accepts an engagement request: action "accept",
 * media "text", the default visitor capabilities and an optional context asset id.
 */
package com.zenrolix.androidsdk.internal.engagement;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.VisitorCapabilities;

public class AcceptEngagementRequest {
    @com.google.gson.annotations.SerializedName("action")
    String action = "accept";

    @com.google.gson.annotations.SerializedName("media")
    String media = Engagement.MediaType.TEXT.name().toLowerCase();

    @com.google.gson.annotations.SerializedName("visitor_capabilities")
    public final VisitorCapabilities visitorCapabilities = VisitorCapabilities.DEFAULT_CAPABILITIES;

    @com.google.gson.annotations.SerializedName("visitor_context_asset_id")
    public String visitorContextAssetId;

    /**
     * The id is stored as given. acceptEngagementRequest passes null in place of an empty string.
     */
    public AcceptEngagementRequest(String visitorContextAssetId) {
        this.visitorContextAssetId = visitorContextAssetId;
    }
}
