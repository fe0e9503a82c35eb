// Stand-in for the engagement SDK's backend: one visitor's record, credentials and engagement state.
package com.zenrolix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A visitor of one site. Fields are read by tests; the routes change them. */
public final class Visitor {
    public final String id;
    public final String siteId;
    /** Handed out at creation; renewing the visitor's token without a JWT asks for it. */
    public final String secret = Tokens.randomId();
    /** The JWT subject of an authenticated visitor, else null. */
    public volatile String externalId;
    public volatile String externalAccessToken;
    public volatile String pushToken;
    public volatile String name;
    public volatile String email;
    public volatile String phone;
    public volatile String note;
    public volatile boolean banned;
    public final Map<String, String> customAttributes = new LinkedHashMap<>();
    private final String generatedName;
    /** What the visitor_state channel reports: engagement requests, engagements and queue tickets. */
    private final JsonObject state = new JsonObject();

    Visitor(String id, String siteId, int number) {
        this.id = id;
        this.siteId = siteId;
        this.generatedName = "Visitor #" + number;
        JsonObject engagement = new JsonObject();
        engagement.add("requests", new JsonArray());
        engagement.add("engagements", new JsonArray());
        engagement.add("ended_engagements", new JsonArray());
        JsonObject omniq = new JsonObject();
        omniq.add("queue_tickets", new JsonArray());
        state.add("engagement", engagement);
        state.add("omniq", omniq);
    }

    public boolean isAuthenticated() {
        return externalId != null;
    }

    /** The visitor_state document; change it inside {@link ZenBackend#updateState}. */
    JsonObject state() {
        return state;
    }

    synchronized JsonObject toJson(String href) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("email", email);
        json.addProperty("phone", phone);
        json.addProperty("note", note);
        json.add("custom_attributes", Tokens.GSON.toJsonTree(customAttributes));
        json.addProperty("generated_name", generatedName);
        json.addProperty("banned", banned);
        json.addProperty("href", href);
        if (externalId != null) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("external_id", externalId);
            json.add("authenticated_attributes", attributes);
        }
        return json;
    }
}
