// Stand-in for the engagement SDK's backend: the route table of one of its hosts (api., client-logger., omnibrowse.).
package com.zenrolix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Routes of one host: a method and a path pattern ("sites/{site_id}/visitors/{visitor_id}", no
 * leading slash) lead to a handler. Each feature adds its routes from a file of its own.
 */
public final class Routes {
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    public Routes on(String method, String pattern, Function<Call, MockResponse> handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
        return this;
    }

    MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = url.pathSegments();
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(segments);
            if (params == null) continue;
            pathKnown = true;
            if (route.method.equals(request.getMethod())) {
                return route.handler.apply(new Call(request, params));
            }
        }
        return pathKnown ? error(405, "method not allowed") : error(404, "not found");
    }

    public static MockResponse json(int status, JsonElement body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json")
                .setBody(body.toString());
    }

    public static MockResponse error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return json(status, body);
    }

    /** A request as a handler sees it. */
    public static final class Call {
        public final RecordedRequest request;
        private final Map<String, String> params;
        private final String body;

        Call(RecordedRequest request, Map<String, String> params) {
            this.request = request;
            this.params = params;
            this.body = request.getBody().clone().readUtf8();
        }

        public String param(String name) {
            return params.get(name);
        }

        public String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        public String header(String name) {
            return request.getHeader(name);
        }

        /** The token of an "Authorization: Bearer ..." header, or null. */
        public String bearer() {
            return credential("Bearer ");
        }

        /** The Authorization header's token, with or without the "Bearer " scheme, or null. */
        public String token() {
            String value = header("Authorization");
            return value == null || value.isEmpty() ? null : value.startsWith("Bearer ") ? bearer() : value.trim();
        }

        /** The credential after the given scheme in the Authorization header, or null. */
        public String credential(String scheme) {
            String value = header("Authorization");
            return value != null && value.startsWith(scheme) ? value.substring(scheme.length()).trim() : null;
        }

        public String text() {
            return body;
        }

        /** The body as a JSON object: empty when there is none, null when it is not an object. */
        public JsonObject json() {
            if (body.isEmpty()) return new JsonObject();
            try {
                JsonElement element = JsonParser.parseString(body);
                return element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Function<Call, MockResponse> handler;

        Route(String method, String[] pattern, Function<Call, MockResponse> handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }

        Map<String, String> match(List<String> segments) {
            if (segments.size() != pattern.length) return null;
            Map<String, String> params = new ConcurrentHashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                String part = pattern[i];
                String segment = segments.get(i);
                if (part.startsWith("{") && part.endsWith("}")) {
                    if (segment.isEmpty()) return null;
                    params.put(part.substring(1, part.length() - 1), segment);
                } else if (!part.equals(segment)) {
                    return null;
                }
            }
            return params;
        }
    }
}
