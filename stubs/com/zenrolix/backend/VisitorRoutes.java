// Stand-in for the engagement SDK's backend: visitor creation, JWT authentication, token renewal, visitor info and the visitor's own channels.
package com.zenrolix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * POST visitors, POST visitors/{visitor_id}/token (also visitors/token, the visitor named by the
 * token in its Authorization header), GET and PUT sites/{site_id}/visitors/{visitor_id}; the topics visitor_state,
 * site_visitor and visitor_volatile of the socket's own visitor.
 */
final class VisitorRoutes {
    private VisitorRoutes() {
    }

    static void install(ZenBackend backend) {
        Routes api = backend.api();

        // Needs a site token or an application token. An id_token (a JWT the site signed) gives
        // that person's authenticated visitor; an access_token of a visitor of the site keeps that
        // visitor; otherwise a new visitor is made.
        api.on("POST", "visitors", call -> {
            Site site = siteOf(backend, call);
            if (site == null) return Routes.error(401, "a site token or application token is required");
            JsonObject body = call.json();
            if (body == null) return Routes.error(400, "expected a JSON object");
            Visitor visitor;
            String idToken = string(body, "id_token");
            if (idToken != null) {
                visitor = authenticated(backend, site, idToken, null);
                if (visitor == null) return Routes.error(401, "invalid id_token");
            } else {
                visitor = existing(backend, site, string(body, "access_token"));
                if (visitor == null) visitor = backend.createVisitor(site.id);
            }
            return credentials(backend, visitor, body, 201);
        });

        api.on("POST", "visitors/{visitor_id}/token", call -> renew(backend, call, backend.visitor(call.param("visitor_id"))));
        api.on("POST", "visitors/token", call -> {
            Tokens.Grant grant = backend.tokens.known(call.token());
            return renew(backend, call, grant == null ? null : backend.visitor(grant.visitorId));
        });

        api.on("GET", "sites/{site_id}/visitors/{visitor_id}", call -> {
            Visitor visitor = allowed(backend, call);
            if (visitor == null) return refusal(backend, call);
            return Routes.json(200, visitor.toJson(backend.href(visitor)));
        });

        // Fields given replace the stored ones; the note is replaced or appended to, custom
        // attributes replaced or merged, as the update methods say (default: replace, merge).
        api.on("PUT", "sites/{site_id}/visitors/{visitor_id}", call -> {
            Visitor visitor = allowed(backend, call);
            if (visitor == null) return refusal(backend, call);
            JsonObject body = call.json();
            if (body == null) return Routes.error(400, "expected a JSON object");
            JsonElement attributes = body.get("custom_attributes");
            if (attributes != null && !attributes.isJsonNull() && !attributes.isJsonObject()) {
                return Routes.error(422, "custom_attributes must be an object");
            }
            synchronized (visitor) {
                if (string(body, "name") != null) visitor.name = string(body, "name");
                if (string(body, "email") != null) visitor.email = string(body, "email");
                if (string(body, "phone") != null) visitor.phone = string(body, "phone");
                String note = string(body, "note");
                if (note != null) {
                    boolean append = "append".equalsIgnoreCase(string(body, "note_update_method"));
                    visitor.note = append && visitor.note != null && !visitor.note.isEmpty() ? visitor.note + "\n" + note : note;
                }
                if (attributes != null && attributes.isJsonObject()) {
                    if ("replace".equalsIgnoreCase(string(body, "custom_attributes_update_method"))) {
                        visitor.customAttributes.clear();
                    }
                    for (Map.Entry<String, JsonElement> entry : attributes.getAsJsonObject().entrySet()) {
                        if (entry.getValue().isJsonNull()) visitor.customAttributes.remove(entry.getKey());
                        else visitor.customAttributes.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
            return Routes.json(200, visitor.toJson(backend.href(visitor)));
        });

        PubSub.TopicHandler ownTopic = new PubSub.TopicHandler() {
            @Override
            public JsonObject join(PubSub.Session session, String topic, JsonObject payload) {
                return topic.substring(topic.indexOf(':') + 1).equals(session.visitorId) ? new JsonObject() : null;
            }

            @Override
            public void joined(PubSub.Session session, String topic) {
                if (topic.startsWith("visitor_state:")) {
                    session.push(topic, "change", backend.stateOf(backend.visitor(session.visitorId)));
                }
            }
        };
        backend.pubsub().onTopic("visitor_state", ownTopic).onTopic("visitor_volatile", ownTopic);
        // Joined with {"topics": ["site_visitor:<visitor>:<site>", ...]}: only the visitor's own.
        backend.pubsub().onTopic("site_visitor", (session, topic, payload) -> {
            if (!topic.equals("site_visitor:" + session.visitorId)) return null;
            JsonElement topics = payload.get("topics");
            if (topics != null && topics.isJsonArray()) {
                for (JsonElement each : topics.getAsJsonArray()) {
                    if (!each.getAsString().startsWith(topic + ":")) return null;
                }
            }
            return new JsonObject();
        });
    }

    /**
     * A new token for a visitor named by the path or by its (possibly expired) Bearer token: with
     * an id_token the site signed, or the visitor's secret, or a still valid token of the visitor.
     */
    private static MockResponse renew(ZenBackend backend, Routes.Call call, Visitor visitor) {
        JsonObject body = call.json();
        if (body == null) return Routes.error(400, "expected a JSON object");
        if (visitor == null) return Routes.error(404, "no such visitor");
        Site site = backend.site(visitor.siteId);
        String idToken = string(body, "id_token");
        Visitor renewed;
        if (idToken != null) {
            renewed = authenticated(backend, site, idToken, visitor);
            if (renewed == null) return Routes.error(401, "invalid id_token");
        } else {
            Tokens.Grant grant = backend.tokens.valid(call.token());
            boolean holdsToken = grant != null && visitor.id.equals(grant.visitorId);
            if (!holdsToken && !visitor.secret.equals(string(body, "secret"))) {
                return Routes.error(401, "the visitor's secret or a valid token is required");
            }
            renewed = visitor;
        }
        return credentials(backend, renewed, body, 200);
    }

    /**
     * The authenticated visitor of a JWT's subject: the one already bound to it, else the given
     * anonymous visitor bound now, else a new one. Null when the JWT is not valid for the site.
     */
    private static Visitor authenticated(ZenBackend backend, Site site, String idToken, Visitor current) {
        JsonObject claims = Tokens.verifyJwt(idToken, site.jwtKey);
        if (claims == null) return null;
        String subject = claims.get("sub").getAsString();
        synchronized (backend) {
            Visitor visitor = backend.findAuthenticated(site.id, subject);
            if (visitor == null) {
                visitor = current != null && !current.isAuthenticated() ? current : backend.createVisitor(site.id);
                visitor.externalId = subject;
            }
            return visitor;
        }
    }

    private static MockResponse credentials(ZenBackend backend, Visitor visitor, JsonObject body, int status) {
        String externalAccessToken = string(body, "external_access_token");
        if (externalAccessToken != null) visitor.externalAccessToken = externalAccessToken;
        JsonElement device = body.get("native_mobile_visitor");
        if (device != null && device.isJsonObject() && string(device.getAsJsonObject(), "device_token") != null) {
            visitor.pushToken = string(device.getAsJsonObject(), "device_token");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", visitor.id);
        reply.addProperty("access_token", backend.tokens.issueVisitorToken(visitor.siteId, visitor.id, backend.visitorTokenLifetimeMs));
        reply.addProperty("authenticated_externally", visitor.isAuthenticated());
        reply.addProperty("secret", visitor.secret);
        return Routes.json(status, reply);
    }

    /** The site of a valid site token or application token. */
    private static Site siteOf(ZenBackend backend, Routes.Call call) {
        Tokens.Grant grant = backend.tokens.valid(call.bearer());
        if (grant != null && grant.isSite()) return backend.site(grant.siteId);
        String appToken = call.credential("ApplicationToken ");
        for (Site site : backend.sites()) {
            if (appToken != null && site.appTokens.contains(appToken)) return site;
        }
        return null;
    }

    /** A visitor of the site named by a visitor id or by one of its tokens. */
    private static Visitor existing(ZenBackend backend, Site site, String idOrToken) {
        if (idOrToken == null) return null;
        Tokens.Grant grant = backend.tokens.known(idOrToken);
        Visitor visitor = backend.visitor(grant != null ? grant.visitorId : idOrToken);
        return visitor != null && visitor.siteId.equals(site.id) ? visitor : null;
    }

    /** The path's visitor when the Bearer token is that visitor's, or a token of its site. */
    private static Visitor allowed(ZenBackend backend, Routes.Call call) {
        Tokens.Grant grant = backend.tokens.valid(call.bearer());
        Visitor visitor = backend.visitor(call.param("visitor_id"));
        if (grant == null || visitor == null || !visitor.siteId.equals(call.param("site_id"))) return null;
        boolean own = visitor.id.equals(grant.visitorId) || grant.isSite() && grant.siteId.equals(visitor.siteId);
        return own ? visitor : null;
    }

    private static MockResponse refusal(ZenBackend backend, Routes.Call call) {
        if (backend.tokens.valid(call.bearer()) == null) return Routes.error(401, "a valid Bearer token is required");
        Visitor visitor = backend.visitor(call.param("visitor_id"));
        if (visitor == null || !visitor.siteId.equals(call.param("site_id"))) return Routes.error(404, "no such visitor");
        return Routes.error(403, "token of another visitor");
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
