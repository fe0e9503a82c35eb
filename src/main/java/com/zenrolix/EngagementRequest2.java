package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;

import java.util.List;

/**
 * source is always "sdk" and visitor capabilities always the default set; all other fields are
 * sent as passed, null included.
 */
public class EngagementRequest2 {
    @rk.c_2("source")
    public final String source = "sdk";

    @rk.c_2("visitor_capabilities")
    public final VisitorCapabilities visitorCapabilities = VisitorCapabilities.DEFAULT_CAPABILITIES;

    @rk.c_2("site_id")
    public final String siteId;

    @rk.c_2("media")
    public final Engagement.MediaType media;

    @rk.c_2("operator_id")
    public final String operatorId;

    @rk.c_2("media_options")
    public final OneWayMediaRequest mediaOptions;

    @rk.c_2("webhooks")
    public final List<PushRequest> webhooks;

    @rk.c_2("visitor_context_asset_id")
    public final String visitorContextAssetId;

    @rk.c_2("visitor_metadata")
    public final ClientInfo visitorMetadata;

    /**
     * No argument is checked; the webhooks list is kept by reference, not copied.
     */
    public EngagementRequest2(
            String siteId,
            Engagement.MediaType media,
            String operatorId,
            OneWayMediaRequest mediaOptions,
            List<PushRequest> webhooks,
            String visitorContextAssetId,
            ClientInfo visitorMetadata
    ) {
        this.siteId = siteId;
        this.media = media;
        this.operatorId = operatorId;
        this.mediaOptions = mediaOptions;
        this.webhooks = webhooks;
        this.visitorContextAssetId = visitorContextAssetId;
        this.visitorMetadata = visitorMetadata;
    }
}
