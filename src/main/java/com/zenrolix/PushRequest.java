/*
 * Value object for one push request, which Gson serializes as url, events and headers. Equality
 * and the hash code cover all three fields, so two requests built from the same event, token and
 * device compare equal.
 */
package com.zenrolix;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PushRequest {
    @com.google.gson.annotations.SerializedName("url")
    public final String url;

    @com.google.gson.annotations.SerializedName("events")
    public final List<String> events;

    @com.google.gson.annotations.SerializedName("headers")
    public final Map<String, String> headers;

    public PushRequest(String url, List<String> events, Map<String, String> headers) {
        this.url = url;
        this.events = events;
        this.headers = headers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof means an instance of a subclass never
        // equals a plain PushRequest.
        if (o == null || getClass() != o.getClass()) return false;
        PushRequest that = (PushRequest) o;
        return Objects.equals(url, that.url) &&
            Objects.equals(events, that.events) &&
            Objects.equals(headers, that.headers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, events, headers);
    }
}
