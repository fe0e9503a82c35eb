/*
 * Gson request body for sending a visitor message, with content, site id, queue ids, an optional
 * attachment and push webhooks.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.MessageAttachment;

import java.util.List;

public class SendMessageRequest {
    public SendMessageRequest(String content, String siteId, String[] queueIds, MessageAttachment attachment, List<PushRequest> pushNotifications) {
        // The source value is fixed for every request built here and is not a parameter.
        this.source = "visitor_integrator";
        this.content = content;
        this.siteId = siteId;
        this.queueIds = queueIds;
        this.attachment = attachment;
        // pushNotifications is sent under the JSON key webhooks.
        this.webhooks = pushNotifications;
    }
    @com.google.gson.annotations.SerializedName("source")
    private final String source;
    @com.google.gson.annotations.SerializedName("content")
    private final String content;
    @com.google.gson.annotations.SerializedName("site_id")
    private final String siteId;
    @com.google.gson.annotations.SerializedName("queue_ids")
    private final String[] queueIds;
    @com.google.gson.annotations.SerializedName("attachment")
    private final MessageAttachment attachment;
    @com.google.gson.annotations.SerializedName("webhooks")
    public final List<PushRequest> webhooks;
}
