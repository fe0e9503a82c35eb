/*
 * Gson request body that asks for an engagement, carrying the site, media type, queue ids, one-way
 * media options, webhooks, a visitor context asset id and visitor metadata. source and
 * visitorCapabilities are not constructor parameters: every request sends source "sdk" and the
 * shared VisitorCapabilities.DEFAULT_CAPABILITIES.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

import java.util.List;

public class EngagementRequest3 {

    /**
     * Initialized at its declaration, so it is the same for every instance and the caller cannot
     * set it.
     */
    @com.google.gson.annotations.SerializedName("source") public final String source = "sdk";
    @com.google.gson.annotations.SerializedName("site_id") public final String siteId;
    @com.google.gson.annotations.SerializedName("media") public final Engagement.MediaType media;
    @com.google.gson.annotations.SerializedName("queue_ids") public final String[] queueIds;
    @com.google.gson.annotations.SerializedName("visitor_context_asset_id") public final String visitorContextAssetId;

    @com.google.gson.annotations.SerializedName("visitor_metadata") public final ClientInfo visitorMetadata;
    @com.google.gson.annotations.SerializedName("media_options") public final OneWayMediaRequest mediaOptions;

    // List of webhooks to register with this session.
    @com.google.gson.annotations.SerializedName("webhooks") public final List<PushRequest> webhooks;

    /**
     * Every instance refers to the same default object, and this constructor offers no way to send
     * other capabilities.
     */
    @com.google.gson.annotations.SerializedName("visitor_capabilities") public final VisitorCapabilities visitorCapabilities =
            VisitorCapabilities.DEFAULT_CAPABILITIES;

    public EngagementRequest3(String siteId, Engagement.MediaType media, String[] queueIds,
                              OneWayMediaRequest mediaOptions, List<PushRequest> webhooks,
                              String visitorContextAssetId, ClientInfo visitorMetadata) {

        this.siteId = siteId;
        this.media = media;
        this.queueIds = queueIds;
        this.mediaOptions = mediaOptions;
        this.webhooks = webhooks;
        this.visitorContextAssetId = visitorContextAssetId;
        this.visitorMetadata = visitorMetadata;
    }
}
