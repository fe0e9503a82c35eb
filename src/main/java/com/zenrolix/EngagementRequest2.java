/*
 * Request body for starting an engagement, serialized by Gson under snake_case keys. The caller
 * supplies the site, media, operator, media options, webhooks, context asset and visitor metadata,
 * while source and visitor capabilities are fixed. No field can be reassigned after construction.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

import java.util.List;

public class EngagementRequest2 {
    /**
     * Every request reports its source as sdk; this value is not a constructor argument.
     */
    @com.google.gson.annotations.SerializedName("source")
    public final String source = "sdk";

    /**
     * Always the shared default capabilities object, never set per request.
     */
    @com.google.gson.annotations.SerializedName("visitor_capabilities")
    public final VisitorCapabilities visitorCapabilities = VisitorCapabilities.DEFAULT_CAPABILITIES;

    @com.google.gson.annotations.SerializedName("site_id")
    public final String siteId;

    @com.google.gson.annotations.SerializedName("media")
    public final Engagement.MediaType media;

    @com.google.gson.annotations.SerializedName("operator_id")
    public final String operatorId;

    @com.google.gson.annotations.SerializedName("media_options")
    public final OneWayMediaRequest mediaOptions;

    @com.google.gson.annotations.SerializedName("webhooks")
    public final List<PushRequest> webhooks;

    @com.google.gson.annotations.SerializedName("visitor_context_asset_id")
    public final String visitorContextAssetId;

    @com.google.gson.annotations.SerializedName("visitor_metadata")
    public final ClientInfo visitorMetadata;

    public EngagementRequest2(
            String siteId,
            Engagement.MediaType media,
            String operatorId,
            OneWayMediaRequest mediaOptions,
            List<PushRequest> webhooks,
            String visitorContextAssetId,
            ClientInfo visitorMetadata
    ) {
        // Arguments are stored as given, with no null checks or copies, so the webhooks list stays
        // shared with the caller.
        this.siteId = siteId;
        this.media = media;
        this.operatorId = operatorId;
        this.mediaOptions = mediaOptions;
        this.webhooks = webhooks;
        this.visitorContextAssetId = visitorContextAssetId;
        this.visitorMetadata = visitorMetadata;
    }
}
