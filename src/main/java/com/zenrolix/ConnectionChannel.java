/*
 * Carries one logical connection over a shared EventSocket by tagging traffic with a numeric
 * connection id. Outgoing payloads are wrapped as {connectionId, message} before they go to the
 * underlying socket. Incoming ones reach a caller's listener only when their connectionId equals
 * this channel's id, and only the inner object is passed on. Each caller listener is kept paired
 * with the filtering wrapper registered on the socket, so removal can unregister that exact
 * wrapper.
 */
package com.zenrolix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionChannel implements EventSocket {

    private final EventSocket channel;
    /**
     * Sum of localId and remoteId; it is the only value compared against incoming connectionId
     * fields.
     */
    private final double id;
    private final double localId;
    private final double remoteId;
    private final LogWriter logger;
    /**
     * Keyed by event type; each pair holds the caller's listener first and the wrapper actually
     * registered on the underlying socket second.
     */
    Map<String, List<androidx.core.util.Pair<EventSocket.JsonListener, JsonListener>>> listeners = new HashMap<>();

    public ConnectionChannel(EventSocket channel, Double localId, Double remoteId, LogWriter logger) {
        this.channel = channel;
        this.localId = localId;
        this.remoteId = remoteId;
        this.id = localId + remoteId;
        this.logger = logger;
    }

    @Override
    public void send(String channel, JSONObject message) {
        try {
            // org.json rejects NaN or infinite doubles in put, so a non-finite id lands in the
            // catch and nothing is sent.
            message = new JSONObject()
                    .put("connectionId", this.id)
                    .put("message", message);
            this.channel.send(channel, message);
        } catch (JSONException e1) {
            logger.logError("Glia:ConnectionChannel", "Failed to build JSON message", e1);
        }
    }

    public void sendValue(String channel, Double value) {
        JSONObject message;
        try {
            message = new JSONObject()
                    .put("connectionId", this.id)
                    .put("message", value);
            this.channel.send(channel, message);
        } catch (JSONException e) {
            logger.logError("Glia:ConnectionChannel", "Failed to build JSON message", e);
        }
    }

    @Override
    public synchronized void addListener(String type, JsonListener listener) {
        if (!listeners.containsKey(type)) {
            listeners.put(type, new ArrayList<>());
        }

        // A new wrapper is made per call, so adding the same listener twice registers two wrappers
        // and needs two removals.
        JsonListener func = msg -> dispatchMessage(listener, msg);
        listeners.get(type).add(androidx.core.util.Pair.create(listener, func));
        channel.addListener(type, func);
    }

    private void dispatchMessage(EventSocket.JsonListener listener, JSONObject message) {
        // optDouble yields NaN when the field is missing, and NaN never equals id, so untagged
        // messages are dropped; optJSONObject yields null for any payload that is not a JSON
        // object.
        if (message.optDouble("connectionId") == id) {
            listener.onMessage(message.optJSONObject("message"));
        }
    }

    @Override
    public synchronized void removeListener(String type, JsonListener listener) {
        List<androidx.core.util.Pair<JsonListener, JsonListener>> handlers = listeners.get(type);
        if (handlers == null) {
            return;
        }

        // Matches the caller's listener by identity and removes only the first matching
        // registration.
        findRegistration(handlers, listener).ifPresent(registration ->
                unregisterHandler(handlers, type, registration));

        if (handlers.isEmpty()) {
            listeners.remove(type);
        }
    }

    private void unregisterHandler(List<androidx.core.util.Pair<EventSocket.JsonListener, EventSocket.JsonListener>> handlers, String type, androidx.core.util.Pair<EventSocket.JsonListener, EventSocket.JsonListener> registration) {
        handlers.remove(registration);
        channel.removeListener(type, registration.second);
    }

    private Optional<androidx.core.util.Pair<JsonListener, JsonListener>> findRegistration(List<androidx.core.util.Pair<JsonListener, JsonListener>> handlers, JsonListener listener) {
        return handlers.stream().filter(item -> matchesHandler(listener, item)).findFirst();
    }

    private static boolean matchesHandler(JsonListener listener, androidx.core.util.Pair<JsonListener, JsonListener> item) {
        return item.first == listener;
    }

    /**
     * The new local id is id + localId + increment and the new remote id is id + increment; local
     * 1, remote 2 (id 3) with increment 1 gives local 5, remote 4, id 9.
     */
    public ConnectionChannel advanceLocal(double increment) {
        return new ConnectionChannel(channel, id + localId + increment, id + increment, logger);
    }

    /**
     * Mirror of advanceLocal: local 1, remote 2 (id 3) with increment 1 gives local 4, remote 6,
     * id 10.
     */
    public ConnectionChannel advanceRemote(double increment) {
        return new ConnectionChannel(channel, id + increment, id + remoteId + increment, logger);
    }

    @Override
    public String toString() {
        return "ConnectionChannel{" +
                "localId=" + localId +
                ", remoteId=" + remoteId +
                ", id=" + id +
                '}';
    }
}
