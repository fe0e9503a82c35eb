// Stand-in for the engagement SDK's backend: the operator's side of the media signalling on an engagement's channel.
package com.zenrolix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK opens a media link with "medra-ready" {id}, its events named "&lt;namespace&gt;:&lt;event&gt;"
 * for a namespace ("visitor-screensharing", "visitor-screen-video" after the
 * "participant-waiter:cobra:are_you_ready" handshake, none for the engagement's media); the operator answers with an id of its own,
 * and each message of the link is then wrapped as {connectionId, message}, the id being the sum
 * of the two sides' ids (advanced for each stream as the SDK's connection channels are). The
 * operator asks for communication ("medra-request-communication"), confirms the SDK's accept,
 * offers its own video to the SDK's caller side ("connection-lock", "offer-add-description"),
 * answers the offers of the SDK's outgoing video and sends an ICE candidate for each of them.
 * What the SDK sent is kept per link. The public methods are the operator's side.
 */
public final class VideoRoutes {
    private static final ScheduledExecutorService CONFIRMS = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "media-handshake-confirms");
        thread.setDaemon(true);
        return thread;
    });

    private final ZenBackend backend;
    private final Map<String, List<Link>> links = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(100);

    /** One media link the SDK opened on an engagement's channel. */
    public static final class Link {
        public final String engagementId;
        /** The namespace of its events, "" for none. */
        public final String namespace;
        /** The SDK's and the operator's ready ids. */
        public final double visitorId;
        public final double operatorId;
        /** Each request the operator made, by its id: null until answered, then "accepted" or "declined". */
        public final Map<Double, String> requests = new ConcurrentHashMap<>();
        /** Events the SDK sent on this link, oldest first: {"event", "connectionId", "message"}. */
        public final List<JsonObject> received = new CopyOnWriteArrayList<>();
        /** True once the SDK's second ready came: its side of the link is built and hears requests. */
        public volatile boolean joined;
        private final Map<Double, Boolean> offersVideo = new ConcurrentHashMap<>();

        Link(String engagementId, String namespace, double visitorId, double operatorId) {
            this.engagementId = engagementId;
            this.namespace = namespace;
            this.visitorId = visitorId;
            this.operatorId = operatorId;
        }

        /** The link's own connection id. */
        public double connectionId() {
            return visitorId + operatorId;
        }

        /** The messages of one event the SDK sent, oldest first. */
        public List<JsonObject> received(String event) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject each : received) {
                if (each.get("event").getAsString().equals(event)) list.add(each);
            }
            return list;
        }
    }

    private VideoRoutes(ZenBackend backend) {
        this.backend = backend;
    }

    static void install(ZenBackend backend) {
        VideoRoutes routes = new VideoRoutes(backend);
        backend.addPart(routes);
        backend.pubsub().onPush((session, topic, event, payload) -> {
            if (!topic.startsWith("engagement:") || !event.equals("send") || !payload.has("0")) return;
            JsonElement inner = payload.get("1");
            routes.received(session, topic, payload.get("0").getAsString(),
                    inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : new JsonObject());
        });
    }

    // ---- The operator's side ----

    /** The links the SDK opened on the engagement's channel in a namespace ("" for none), oldest first. */
    public List<Link> links(String engagementId, String namespace) {
        List<Link> list = links.get(key(engagementId, namespace));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Asks the SDK on the engagement's latest link in the namespace for communication: the
     * operator offers its video (when offerVideo) and asks for the visitor's (when requestVideo).
     * Returns the request's id.
     */
    public double requestCommunication(String engagementId, String namespace, boolean offerVideo, boolean requestVideo) {
        Link link = latest(key(engagementId, namespace));
        double id = nextId.incrementAndGet();
        link.offersVideo.put(id, offerVideo);
        JsonObject offer = new JsonObject();
        if (offerVideo) offer.addProperty("video", "operator-video");
        JsonObject request = new JsonObject();
        request.addProperty("video", requestVideo);
        request.addProperty("audio", false);
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.add("offer", offer);
        message.add("request", request);
        send(link, "medra-request-communication", link.connectionId(), message);
        return id;
    }

    /** Stops the communication on the engagement's latest link in the namespace, as the operator's hang-up does. */
    public void stopCommunication(String engagementId, String namespace) {
        Link link = latest(key(engagementId, namespace));
        send(link, "medra-stop-communication", link.connectionId(), new JsonObject());
    }

    // ---- Inside ----

    private static String key(String engagementId, String namespace) {
        return engagementId + "/" + namespace;
    }

    private Link latest(String key) {
        List<Link> list = links.get(key);
        return list.get(list.size() - 1);
    }

    private void received(PubSub.Session session, String topic, String fullEvent, JsonObject payload) {
        String engagementId = topic.substring(topic.indexOf(':') + 1);
        if (fullEvent.equals("participant-waiter:cobra:are_you_ready:ready")) {
            // The operator's side confirms a moment later, as a browser on the other end would.
            CONFIRMS.schedule(() -> session.push(topic, "participant-waiter:cobra:are_you_ready:confirm", payload),
                    200, TimeUnit.MILLISECONDS);
            return;
        }
        int colon = fullEvent.lastIndexOf(':');
        String namespace = colon < 0 ? "" : fullEvent.substring(0, colon);
        String event = fullEvent.substring(colon + 1);
        String key = key(engagementId, namespace);
        if (event.equals("medra-ready")) {
            double visitorId = payload.get("id").getAsDouble();
            List<Link> list = links.computeIfAbsent(key, id -> new CopyOnWriteArrayList<>());
            for (Link link : list) {
                if (link.visitorId == visitorId) { // the SDK's second ready of a link
                    link.joined = true;
                    return;
                }
            }
            Link link = new Link(engagementId, namespace, visitorId, nextId.incrementAndGet());
            list.add(link);
            JsonObject ready = new JsonObject();
            ready.addProperty("id", link.operatorId);
            send(link, "medra-ready", ready);
            return;
        }
        if (!payload.has("connectionId") || !links.containsKey(key)) return;
        double connectionId = payload.get("connectionId").getAsDouble();
        JsonElement message = payload.get("message");
        Link link = latest(key);
        JsonObject kept = new JsonObject();
        kept.addProperty("event", event);
        kept.addProperty("connectionId", connectionId);
        kept.add("message", message);
        link.received.add(kept);
        switch (event) {
            case "medra-accept-communication": {
                double requestId = message.getAsJsonObject().get("id").getAsDouble();
                link.requests.put(requestId, "accepted");
                send(link, "medra-confirm-communication-request", connectionId, new JsonObject());
                if (Boolean.TRUE.equals(link.offersVideo.get(requestId))) {
                    sendValue(link, "connection-lock", callerConnection(link, requestId), Math.random());
                }
                break;
            }
            case "medra-decline-communication":
                link.requests.put(message.getAsJsonObject().get("id").getAsDouble(), "declined");
                break;
            case "connection-lock":
                // The SDK's outgoing video: its offer follows the confirm.
                sendValue(link, "connection-lock-confirm", connectionId, Math.random());
                break;
            case "connection-lock-confirm":
                // The SDK takes the operator's video: the operator's offer carries it.
                send(link, "offer-add-description", connectionId, description("offer"));
                break;
            case "offer-add-description":
                send(link, "answer-add-description", connectionId, description("answer"));
                sendCandidate(link, connectionId);
                break;
            case "answer-add-description":
                sendCandidate(link, connectionId);
                break;
            default:
                break;
        }
    }

    /**
     * The connection id of the SDK's caller side (the operator's video) for a request: the link's
     * channel advanced on its remote side by 11, then by the request's id, as the SDK does.
     */
    private static double callerConnection(Link link, double requestId) {
        double local = link.visitorId;
        double remote = link.operatorId;
        double id = local + remote;
        for (double increment : new double[]{11.0, requestId}) {
            double nextLocal = id + increment;
            double nextRemote = id + remote + increment;
            remote = nextRemote;
            id = nextLocal + nextRemote;
        }
        return id;
    }

    private static JsonObject description(String type) {
        JsonObject description = new JsonObject();
        description.addProperty("type", type);
        description.addProperty("sdp", "v=0\r\ns=operator\r\na=msid-semantic: WMS operator-video\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\n");
        return description;
    }

    private void sendCandidate(Link link, double connectionId) {
        JsonObject candidate = new JsonObject();
        candidate.addProperty("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host");
        candidate.addProperty("sdpMLineIndex", 0);
        candidate.addProperty("sdpMid", "video");
        send(link, "add-ice-candidate", connectionId, candidate);
    }

    private void send(Link link, String event, double connectionId, JsonElement message) {
        JsonObject wrapped = new JsonObject();
        wrapped.addProperty("connectionId", connectionId);
        wrapped.add("message", message);
        send(link, event, wrapped);
    }

    private void sendValue(Link link, String event, double connectionId, double value) {
        JsonObject wrapped = new JsonObject();
        wrapped.addProperty("connectionId", connectionId);
        wrapped.addProperty("message", value);
        send(link, event, wrapped);
    }

    /** Sends an event of the link's namespace on its engagement's channel. */
    private void send(Link link, String event, JsonObject payload) {
        String name = link.namespace.isEmpty() ? event : link.namespace + ":" + event;
        backend.pubsub().broadcast("engagement:" + link.engagementId, name, payload);
    }
}
