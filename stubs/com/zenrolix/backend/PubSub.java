// Stand-in for the engagement SDK's backend: the Phoenix channels server (serializer vsn 2.0.0) at pubsub.<domain>/notifications/websocket.
package com.zenrolix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Each socket is one visitor's (its access_token names the visitor). Frames are
 * [join_ref, ref, topic, event, payload]. Topics are handled by the part of their name before the
 * first ':' ("visitor_state:&lt;id&gt;" by "visitor_state"); each feature registers its own.
 */
public final class PubSub {
    /** How a kind of topic answers joins and pushes. */
    public interface TopicHandler {
        /** The join reply's response, or null to refuse the join as unauthorized. */
        JsonObject join(Session session, String topic, JsonObject payload);

        /** Runs after the join reply went out, for instance to send the topic's current state. */
        default void joined(Session session, String topic) {
        }

        /** The reply's response to a pushed event, or null to answer with an error. */
        default JsonObject push(Session session, String topic, String event, JsonObject payload) {
            return new JsonObject();
        }
    }

    /** Sees each event a socket pushes on a topic it joined, before the topic's handler answers. */
    public interface PushListener {
        void pushed(Session session, String topic, String event, JsonObject payload);
    }

    private final Map<String, TopicHandler> handlers = new ConcurrentHashMap<>();
    private final List<PushListener> pushListeners = new CopyOnWriteArrayList<>();
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();

    public PubSub onTopic(String kind, TopicHandler handler) {
        handlers.put(kind, handler);
        return this;
    }

    public PubSub onPush(PushListener listener) {
        pushListeners.add(listener);
        return this;
    }

    /** Sends an event to every socket that joined the topic; returns how many got it. */
    public int broadcast(String topic, String event, JsonObject payload) {
        int sent = 0;
        for (Session session : sessions) {
            if (session.push(topic, event, payload)) sent++;
        }
        return sent;
    }

    /** Whether some socket has joined the topic. */
    public boolean isJoined(String topic) {
        for (Session session : sessions) {
            if (session.joined.containsKey(topic)) return true;
        }
        return false;
    }

    /** Closes every socket, as the server does when a visitor's session ends. */
    public void disconnectAll() {
        for (Session session : sessions) session.close();
    }

    Session open(String siteId, String visitorId) {
        return new Session(siteId, visitorId);
    }

    private static String kindOf(String topic) {
        int colon = topic.indexOf(':');
        return colon < 0 ? topic : topic.substring(0, colon);
    }

    /** One visitor's socket. */
    public final class Session extends WebSocketListener {
        public final String siteId;
        public final String visitorId;
        private final Map<String, String> joined = new ConcurrentHashMap<>();
        private volatile WebSocket socket;

        Session(String siteId, String visitorId) {
            this.siteId = siteId;
            this.visitorId = visitorId;
        }

        /** Sends an event on a topic this socket joined; false when it has not joined it. */
        public boolean push(String topic, String event, JsonObject payload) {
            String joinRef = joined.get(topic);
            if (joinRef == null || socket == null) return false;
            return send(joinRef, null, topic, event, payload);
        }

        void close() {
            WebSocket current = socket;
            if (current != null) current.close(1000, "closed by server");
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sessions.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonArray frame;
            try {
                frame = JsonParser.parseString(text).getAsJsonArray();
            } catch (RuntimeException e) {
                webSocket.close(1003, "not a Phoenix frame");
                return;
            }
            String joinRef = stringAt(frame, 0);
            String ref = stringAt(frame, 1);
            String topic = stringAt(frame, 2);
            String event = stringAt(frame, 3);
            JsonObject payload = frame.size() > 4 && frame.get(4).isJsonObject() ? frame.get(4).getAsJsonObject() : new JsonObject();
            if (topic == null || event == null) return;
            TopicHandler handler = handlers.get(kindOf(topic));
            switch (event) {
                case "heartbeat":
                    reply(joinRef, ref, topic, new JsonObject());
                    break;
                case "phx_join":
                    JsonObject response = handler == null ? null : handler.join(this, topic, payload);
                    if (response == null) {
                        refuse(joinRef, ref, topic, handler == null ? "unmatched topic" : "unauthorized");
                    } else {
                        joined.put(topic, joinRef == null ? ref : joinRef);
                        reply(joinRef, ref, topic, response);
                        handler.joined(this, topic);
                    }
                    break;
                case "phx_leave":
                    joined.remove(topic);
                    reply(joinRef, ref, topic, new JsonObject());
                    send(joinRef, ref, topic, "phx_close", new JsonObject());
                    break;
                default:
                    if (joined.containsKey(topic)) {
                        for (PushListener listener : pushListeners) listener.pushed(this, topic, event, payload);
                    }
                    JsonObject answer = handler == null || !joined.containsKey(topic)
                            ? null : handler.push(this, topic, event, payload);
                    if (answer == null) refuse(joinRef, ref, topic, "unmatched topic");
                    else reply(joinRef, ref, topic, answer);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            sessions.remove(this);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sessions.remove(this);
        }

        private void reply(String joinRef, String ref, String topic, JsonObject response) {
            JsonObject payload = new JsonObject();
            payload.addProperty("status", "ok");
            payload.add("response", response);
            send(joinRef, ref, topic, "phx_reply", payload);
        }

        private void refuse(String joinRef, String ref, String topic, String reason) {
            JsonObject response = new JsonObject();
            response.addProperty("reason", reason);
            JsonObject payload = new JsonObject();
            payload.addProperty("status", "error");
            payload.add("response", response);
            send(joinRef, ref, topic, "phx_reply", payload);
        }

        private boolean send(String joinRef, String ref, String topic, String event, JsonObject payload) {
            JsonArray frame = new JsonArray();
            frame.add(joinRef == null ? JsonNull.INSTANCE : new JsonPrimitive(joinRef));
            frame.add(ref == null ? JsonNull.INSTANCE : new JsonPrimitive(ref));
            frame.add(topic);
            frame.add(event);
            frame.add(payload);
            WebSocket current = socket;
            return current != null && current.send(frame.toString());
        }

        private String stringAt(JsonArray frame, int index) {
            if (frame.size() <= index) return null;
            JsonElement element = frame.get(index);
            return element.isJsonNull() ? null : element.getAsString();
        }
    }
}
