package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

import java.util.List;

/**
 * Engagement request body. source is always "sdk", and the capabilities are always
 * DEFAULT_CAPABILITIES.
 */
public class EngagementRequest3 {

    @rk.c_2("source") public final String source = "sdk";
    @rk.c_2("site_id") public final String siteId;
    @rk.c_2("media") public final Engagement.MediaType media;
    @rk.c_2("queue_ids") public final String[] queueIds;
    @rk.c_2("visitor_context_asset_id") public final String visitorContextAssetId;

    @rk.c_2("visitor_metadata") public final ClientInfo visitorMetadata;
    @rk.c_2("media_options") public final OneWayMediaRequest mediaOptions;

    // List of webhooks to register with this session.
    @rk.c_2("webhooks") public final List<PushRequest> webhooks;

    /**
     * Every request shares the same default instance, including its files map.
     */
    @rk.c_2("visitor_capabilities") public final VisitorCapabilities visitorCapabilities =
            VisitorCapabilities.DEFAULT_CAPABILITIES;

    public EngagementRequest3(String siteId, Engagement.MediaType media, String[] queueIds,
                              OneWayMediaRequest mediaOptions, List<PushRequest> webhooks,
                              String visitorContextAssetId, ClientInfo visitorMetadata) {

        this.siteId = siteId;
        this.media = media;
        // The caller's array is stored as given, so later changes to it show up here.
        this.queueIds = queueIds;
        this.mediaOptions = mediaOptions;
        this.webhooks = webhooks;
        this.visitorContextAssetId = visitorContextAssetId;
        this.visitorMetadata = visitorMetadata;
    }
}
