/*
 * Builds one push notification request per event for a device. Each request has an fcm: URL
 * carrying the device token and the event message, a one-element event type list, and a bearer
 * authorization header. The setters store state on the builder and return it for chaining, and
 * building reads that state without resetting it. buildRequestList returns null unless the device
 * token, bearer token and events are all non-null and non-empty; buildRequestsOrEmpty turns that
 * null into an empty list.
 */
package com.zenrolix;

import android.net.Uri;

import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PushPayloadBuilder {
    private String bearerToken;
    private String deviceToken;
    private Collection<PushNotificationEvent> events;

    public PushPayloadBuilder setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
        return this;
    }

    public PushPayloadBuilder setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public PushPayloadBuilder setEvents(Collection<PushNotificationEvent> events) {
        this.events = events;
        return this;
    }

    public List<PushRequest> buildRequests() {
        return buildRequestList(new Uri.Builder(), new Gson());
    }

    /**
     * With an empty builder, token abc and message hi give fcm:?device_token=abc&message=hi. Both
     * values are query-encoded by the builder.
     */
    public String buildFcmUrl(
            String deviceToken,
            String message,
            Uri.Builder uriBuilder) {

        uriBuilder.appendQueryParameter(
                "device_token", deviceToken);
        uriBuilder.appendQueryParameter(
                "message", message);

        return "fcm:" + uriBuilder.build().toString();
    }

    public List<PushRequest> buildRequestList(Uri.Builder uriBuilder, Gson gson) {
        if (deviceToken != null &&
                !deviceToken.isEmpty() &&
                bearerToken != null &&
                !bearerToken.isEmpty() &&
                events != null &&
                !events.isEmpty()) {
            return events.stream().map(event -> buildRequest(uriBuilder, gson, event))
                    .collect(Collectors.toList());
        }

        return null;
    }

    private PushRequest buildRequest(Uri.Builder uriBuilder, Gson gson, PushNotificationEvent event) {
        // the builder is shared by all events, so drop the previous event's parameters
        uriBuilder.clearQuery();

        List<String> events = new ArrayList<>();
        // The event type is written in its Gson JSON string form.
        events.add(gson.toJsonTree(event.getType()).getAsString());

        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + bearerToken);

        return new PushRequest(
                buildFcmUrl(deviceToken, event.getMessage(), uriBuilder),
                events,
                headers
        );
    }

    public List<PushRequest> buildRequestsOrEmpty() {
        List<PushRequest> requests = buildRequests();
        return requests == null ? Collections.emptyList() : requests;
    }
}
