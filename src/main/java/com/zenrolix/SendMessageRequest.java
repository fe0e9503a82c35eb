package com.zenrolix;

import com.zenrolix.androidsdk.chat.MessageAttachment;

import java.util.List;

public class SendMessageRequest {
    /**
     * source is always "visitor_integrator", whatever the arguments. pushNotifications is stored
     * under webhooks.
     */
    public SendMessageRequest(String content, String siteId, String[] queueIds, MessageAttachment attachment, List<PushRequest> pushNotifications) {
        this.source = "visitor_integrator";
        this.content = content;
        this.siteId = siteId;
        this.queueIds = queueIds;
        this.attachment = attachment;
        this.webhooks = pushNotifications;
    }
    @rk.c_2("source")
    private final String source;
    @rk.c_2("content")
    private final String content;
    @rk.c_2("site_id")
    private final String siteId;
    @rk.c_2("queue_ids")
    private final String[] queueIds;
    @rk.c_2("attachment")
    private final MessageAttachment attachment;
    @rk.c_2("webhooks")
    public final List<PushRequest> webhooks;
}
