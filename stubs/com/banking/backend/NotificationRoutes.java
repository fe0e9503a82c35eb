// Stand-in for the bank's notification service: each client's push destinations (devices) and their sync tracking, kept in memory.
package com.banking.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GET /ns/destinations?clientId=; POST /ns/destinations {clientId, deviceToken, platform,
 * appVersion, osVersion} creates one; PUT /ns/destinations {id, ...} updates it; POST
 * /ns/synctracking {destinationId, syncTimestamp, newlyCreated} records a sync.
 */
public final class NotificationRoutes implements BankBackend.Routes {

    private static final Map<String, List<JsonObject>> DESTINATIONS = new ConcurrentHashMap<>();
    private static final List<JsonObject> SYNCS = new CopyOnWriteArrayList<>();

    /** The destinations of a client, in the order they were created. */
    public static List<JsonObject> destinations(String clientId) {
        return DESTINATIONS.computeIfAbsent(clientId, id -> new CopyOnWriteArrayList<>());
    }

    /** The syncs tracked so far, oldest first. */
    public static List<JsonObject> syncs() {
        return new ArrayList<>(SYNCS);
    }

    public static void reset() {
        DESTINATIONS.clear();
        SYNCS.clear();
    }

    @Override
    public void register(BankBackend backend) {
        backend.route("GET", "/ns/destinations", request -> {
            String clientId = request.query("clientId");
            if (clientId == null || clientId.isEmpty()) {
                return BankBackend.Response.error(400, "clientId is required");
            }
            JsonArray list = new JsonArray();
            destinations(clientId).forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.add("destinations", list);
            return BankBackend.Response.ok(answer);
        });
        backend.route("POST", "/ns/destinations", request -> {
            JsonObject body = request.json();
            if (!body.has("clientId") || !body.has("deviceToken")) {
                return BankBackend.Response.error(400, "clientId and deviceToken are required");
            }
            List<JsonObject> list = destinations(body.get("clientId").getAsString());
            JsonObject destination = fields(body, new JsonObject());
            synchronized (list) {
                destination.addProperty("id", "dest-" + (list.size() + 1));
                list.add(destination);
            }
            return BankBackend.Response.ok(destination);
        });
        backend.route("PUT", "/ns/destinations", request -> {
            JsonObject body = request.json();
            JsonObject destination = find(body.has("id") ? body.get("id").getAsString() : null);
            if (destination == null) {
                return BankBackend.Response.error(404, "No such destination");
            }
            return BankBackend.Response.ok(fields(body, destination));
        });
        backend.route("POST", "/ns/synctracking", request -> {
            JsonObject body = request.json();
            if (find(body.has("destinationId") ? body.get("destinationId").getAsString() : null) == null) {
                return BankBackend.Response.error(404, "No such destination");
            }
            SYNCS.add(body);
            return BankBackend.Response.ok(body);
        });
    }

    private static JsonObject fields(JsonObject from, JsonObject to) {
        for (String key : new String[] {"deviceToken", "platform", "appVersion", "osVersion"}) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    private static JsonObject find(String id) {
        for (List<JsonObject> list : DESTINATIONS.values()) {
            for (JsonObject destination : list) {
                if (destination.get("id").getAsString().equals(id)) {
                    return destination;
                }
            }
        }
        return null;
    }
}
