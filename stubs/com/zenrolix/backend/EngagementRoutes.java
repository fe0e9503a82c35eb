// Stand-in for the engagement SDK's backend: operators, engagement requests, engagements and their end, omnibrowse visitor codes and push webhooks.
package com.zenrolix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * GET operators/{operator_id}; POST engagement_requests (to an operator), PATCH
 * engagement_requests/{id} ({"action": "cancel" | "accept" | "decline"}); PATCH engagements/{id}
 * ({"action": "end"}); GET omnibrowse.&lt;domain&gt;/sites/{site_id}/visitor_code/{visitor_id}; the
 * topic "engagement:&lt;id&gt;" that an engagement's channel_url names. Requests, engagements and
 * ended engagements reach the SDK through the visitor's visitor_state document. Webhooks that
 * came with a request or a queue ticket are delivered as the FCM data the device would receive,
 * kept in {@link #pushes(String)}. The public methods are the operator's side.
 */
public final class EngagementRoutes {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "engagement-request-timeouts");
        thread.setDaemon(true);
        return thread;
    });
    private static final SecureRandom RANDOM = new SecureRandom();

    /** How long a request to an operator waits before its outcome is "timed_out". */
    public volatile long requestTimeoutMs = 30_000;

    private final ZenBackend backend;
    private final Map<String, JsonObject> operators = new ConcurrentHashMap<>();
    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    private final Map<String, Engagement> engagements = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> webhooks = new ConcurrentHashMap<>();
    private final List<Push> pushes = new CopyOnWriteArrayList<>();
    private final Map<String, String> visitorCodes = new ConcurrentHashMap<>();

    /** An engagement request: the visitor's to an operator ("visitor") or an operator's proactive one. */
    public static final class Request {
        public final String id;
        public final String siteId;
        public final String visitorId;
        public final String operatorId;
        /** "visitor" or "proactive". */
        public final String type;
        /** "omnicore" (visitor's) or "omnibrowse" (proactive). */
        public final String platform;
        public final String media;
        /** Null while pending, then "accepted", "declined", "timed_out" or "cancelled". */
        public volatile String outcome;
        /** The body the SDK sent (visitor's requests) or the accept body (proactive ones). */
        public volatile JsonObject body;

        Request(String siteId, String visitorId, String operatorId, String type, String platform, String media) {
            this.id = Tokens.randomId();
            this.siteId = siteId;
            this.visitorId = visitorId;
            this.operatorId = operatorId;
            this.type = type;
            this.platform = platform;
            this.media = media;
        }
    }

    /** An engagement between a visitor and an operator. */
    public static final class Engagement {
        public final String id = Tokens.randomId();
        public final String siteId;
        public final String visitorId;
        /** The operator now; a transfer changes it. */
        public volatile String operatorId;
        public final String platform;
        public final String media;
        /** The ticket or request it came from. */
        public final String requestId;
        /** Null while it goes on, then "visitor_hung_up" or "operator_hung_up". */
        public volatile String endReason;
        /** What the SDK sent on the engagement's channel, oldest first: {"event": ..., "payload": {...}}. */
        public final List<JsonObject> channelEvents = new CopyOnWriteArrayList<>();

        Engagement(String siteId, String visitorId, String operatorId, String platform, String media, String requestId) {
            this.siteId = siteId;
            this.visitorId = visitorId;
            this.operatorId = operatorId;
            this.platform = platform;
            this.media = media;
            this.requestId = requestId;
        }

        public boolean isOngoing() {
            return endReason == null;
        }

        /** The payloads of one event the SDK sent on the channel, oldest first. */
        public List<JsonObject> sent(String event) {
            List<JsonObject> payloads = new ArrayList<>();
            for (JsonObject each : channelEvents) {
                if (event.equals(each.get("event").getAsString())) payloads.add(each.getAsJsonObject("payload"));
            }
            return payloads;
        }
    }

    /** A push that a webhook asked for: the FCM data and notification text the device would get. */
    public static final class Push {
        public final String deviceToken;
        public final String text;
        public final String authorization;
        /** The FCM message data, as RemoteMessage.Builder.setData takes it. */
        public final Map<String, String> data;

        Push(String deviceToken, String text, String authorization, Map<String, String> data) {
            this.deviceToken = deviceToken;
            this.text = text;
            this.authorization = authorization;
            this.data = data;
        }
    }

    private EngagementRoutes(ZenBackend backend) {
        this.backend = backend;
    }

    static void install(ZenBackend backend) {
        EngagementRoutes routes = new EngagementRoutes(backend);
        backend.addPart(routes);
        Routes api = backend.api();

        api.on("GET", "operators/{operator_id}", call -> {
            Visitor visitor = backend.visitorOf(call);
            JsonObject operator = routes.operators.get(call.param("operator_id"));
            if (visitor == null) return Routes.error(401, "a valid visitor token is required");
            if (operator == null || !visitor.siteId.equals(operator.get("site_id").getAsString())) {
                return Routes.error(404, "no such operator");
            }
            return Routes.json(200, operator);
        });

        api.on("POST", "engagement_requests", call -> {
            Visitor visitor = backend.visitorOf(call);
            JsonObject body = call.json();
            if (visitor == null) return Routes.error(401, "a valid visitor token is required");
            if (body == null || !visitor.siteId.equals(string(body, "site_id"))) {
                return Routes.error(422, "site_id must be the visitor's site");
            }
            JsonObject operator = routes.operators.get(String.valueOf(string(body, "operator_id")));
            if (operator == null || !visitor.siteId.equals(operator.get("site_id").getAsString())) {
                return Routes.error(422, "no such operator");
            }
            Request request;
            synchronized (routes) {
                if (routes.busy(visitor.id)) return Routes.error(409, "the visitor is already queued or engaged");
                request = new Request(visitor.siteId, visitor.id, operator.get("id").getAsString(), "visitor", "omnicore", string(body, "media"));
                request.body = body;
                routes.requests.put(request.id, request);
            }
            routes.setWebhooks(visitor.id, body.get("webhooks"));
            routes.publish(request);
            long timeout = routes.requestTimeoutMs;
            TIMER.schedule(() -> routes.conclude(request.id, "timed_out"), timeout, TimeUnit.MILLISECONDS);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", request.id);
            reply.addProperty("platform", request.platform);
            reply.addProperty("timeout", timeout / 1000);
            reply.addProperty("site_id", request.siteId);
            return Routes.json(201, reply);
        });

        // The visitor cancels its own request, or accepts or declines an operator's proactive one.
        api.on("PATCH", "engagement_requests/{request_id}", call -> {
            Visitor visitor = backend.visitorOf(call);
            Request request = routes.requests.get(call.param("request_id"));
            JsonObject body = call.json();
            if (visitor == null) return Routes.error(401, "a valid visitor token is required");
            if (request == null || !request.visitorId.equals(visitor.id)) return Routes.error(404, "no such engagement request");
            String action = body == null ? null : string(body, "action");
            boolean proactive = request.type.equals("proactive");
            if ("cancel".equals(action) && !proactive) {
                return routes.conclude(request.id, "cancelled") ? noContent() : Routes.error(409, "the request is no longer pending");
            }
            if ("decline".equals(action) && proactive) {
                return routes.conclude(request.id, "declined") ? noContent() : Routes.error(409, "the request is no longer pending");
            }
            if ("accept".equals(action) && proactive) {
                request.body = body;
                return routes.acceptRequest(request.id) != null ? noContent() : Routes.error(409, "the request is no longer pending");
            }
            return Routes.error(422, "unknown action for this request: " + action);
        });

        api.on("PATCH", "engagements/{engagement_id}", call -> {
            Visitor visitor = backend.visitorOf(call);
            Engagement engagement = routes.engagements.get(call.param("engagement_id"));
            JsonObject body = call.json();
            if (visitor == null) return Routes.error(401, "a valid visitor token is required");
            if (engagement == null || !engagement.visitorId.equals(visitor.id)) return Routes.error(404, "no such engagement");
            if (body == null || !"end".equals(string(body, "action"))) return Routes.error(422, "expected {\"action\": \"end\"}");
            return routes.end(engagement.id, "visitor_hung_up") ? noContent() : Routes.error(409, "the engagement has ended");
        });

        // A six-digit code an operator can look the visitor up by; the same code while the backend runs.
        backend.omnibrowse().on("GET", "sites/{site_id}/visitor_code/{visitor_id}", call -> {
            Visitor visitor = backend.visitorOf(call);
            if (visitor == null) return Routes.error(401, "a valid visitor token is required");
            if (!visitor.id.equals(call.param("visitor_id")) || !visitor.siteId.equals(call.param("site_id"))) {
                return Routes.error(403, "token of another visitor");
            }
            JsonObject code = new JsonObject();
            code.addProperty("code", routes.visitorCode(visitor.id));
            code.addProperty("duration", 3600);
            code.addProperty("expires_at", ZenBackend.timestamp(System.currentTimeMillis() + 3600_000));
            return Routes.json(200, code);
        });

        // The engagement's own channel: the SDK answers "capabilities:request" and sends previews,
        // each wrapped as "send" {"0": event, "1": payload, "2": tags}.
        backend.pubsub().onTopic("engagement", new PubSub.TopicHandler() {
            @Override
            public JsonObject join(PubSub.Session session, String topic, JsonObject payload) {
                Engagement engagement = routes.engagements.get(topic.substring(topic.indexOf(':') + 1));
                boolean own = engagement != null && engagement.isOngoing() && engagement.visitorId.equals(session.visitorId);
                return own ? new JsonObject() : null;
            }

            @Override
            public void joined(PubSub.Session session, String topic) {
                session.push(topic, "capabilities:request", new JsonObject());
            }

            @Override
            public JsonObject push(PubSub.Session session, String topic, String event, JsonObject payload) {
                Engagement engagement = routes.engagements.get(topic.substring(topic.indexOf(':') + 1));
                JsonObject sent = new JsonObject();
                boolean wrapped = event.equals("send") && payload.has("0");
                sent.addProperty("event", wrapped ? payload.get("0").getAsString() : event);
                JsonElement inner = wrapped ? payload.get("1") : payload;
                sent.add("payload", inner != null && inner.isJsonObject() ? inner : new JsonObject());
                engagement.channelEvents.add(sent);
                return new JsonObject();
            }
        });
    }

    // ---- The operator's side ----

    /** Adds an operator of the site who can take the given media ("text" when none); returns its id. */
    public String addOperator(String siteId, String name, String... mediaTypes) {
        JsonObject operator = new JsonObject();
        String id = Tokens.randomId();
        operator.addProperty("id", id);
        operator.addProperty("name", name);
        operator.add("picture_url", null);
        JsonArray media = new JsonArray();
        for (String type : mediaTypes.length == 0 ? new String[]{"text"} : mediaTypes) media.add(type);
        operator.add("available_media_types", media);
        operator.addProperty("site_id", siteId);
        operators.put(id, operator);
        return id;
    }

    /** An operator's proactive (omnibrowse) request to a visitor, which the SDK reports as ENGAGEMENT_REQUEST. */
    public Request sendProactiveRequest(String visitorId, String operatorId) {
        Visitor visitor = backend.visitor(visitorId);
        Request request = new Request(visitor.siteId, visitorId, operatorId, "proactive", "omnibrowse", "text");
        requests.put(request.id, request);
        publish(request);
        return request;
    }

    /** The operator accepts a visitor's request (or the visitor accepted a proactive one); null when no longer pending. */
    public Engagement acceptRequest(String requestId) {
        Request request = requests.get(requestId);
        synchronized (this) {
            if (request == null || request.outcome != null) return null;
            request.outcome = "accepted";
        }
        publishOutcome(request);
        return startEngagement(request.visitorId, request.operatorId, request.platform, request.media, request.id);
    }

    /** The operator declines a visitor's request; false when it is no longer pending. */
    public boolean declineRequest(String requestId) {
        return conclude(requestId, "declined");
    }

    /** The request times out now, as it does by itself after {@link #requestTimeoutMs}. */
    public boolean timeOutRequest(String requestId) {
        return conclude(requestId, "timed_out");
    }

    /** Starts an engagement with the visitor (as accepting a ticket or request does) and tells the SDK. */
    public Engagement startEngagement(String visitorId, String operatorId, String platform, String media, String requestId) {
        Visitor visitor = backend.visitor(visitorId);
        Engagement engagement = new Engagement(visitor.siteId, visitorId, operatorId, platform, media, requestId);
        engagements.put(engagement.id, engagement);
        JsonObject json = engagementJson(engagement);
        backend.updateState(visitorId, state -> engagementState(state).getAsJsonArray("engagements").add(json));
        deliver(visitorId, "engagement.start", "engagement", pushEngagement(engagement));
        return engagement;
    }

    /** The operator ends the engagement: the SDK sees it ended with "operator_hung_up". */
    public boolean endEngagement(String engagementId) {
        return end(engagementId, "operator_hung_up");
    }

    /** Transfers the engagement to another operator: the SDK gets a state update with the new operator. */
    public void transferEngagement(String engagementId, String operatorId) {
        Engagement engagement = engagements.get(engagementId);
        engagement.operatorId = operatorId;
        JsonObject json = engagementJson(engagement);
        backend.updateState(engagement.visitorId, state -> {
            JsonArray list = engagementState(state).getAsJsonArray("engagements");
            remove(list, engagementId);
            list.add(json);
        });
        deliver(engagement.visitorId, "engagement.transfer", "engagement", pushEngagement(engagement));
    }

    /** Sends an event to the SDK on the engagement's channel; false when no socket joined it. */
    public boolean sendOnChannel(String engagementId, String event, JsonObject payload) {
        return backend.pubsub().broadcast("engagement:" + engagementId, event, payload) > 0;
    }

    public Engagement engagement(String engagementId) {
        return engagementId == null ? null : engagements.get(engagementId);
    }

    /** The visitor's ongoing engagement, or null. */
    public Engagement currentEngagement(String visitorId) {
        for (Engagement engagement : engagements.values()) {
            if (engagement.visitorId.equals(visitorId) && engagement.isOngoing()) return engagement;
        }
        return null;
    }

    public Request request(String requestId) {
        return requestId == null ? null : requests.get(requestId);
    }

    /** The visitor's requests, pending or not. */
    public List<Request> requests(String visitorId) {
        List<Request> list = new ArrayList<>();
        for (Request request : requests.values()) {
            if (request.visitorId.equals(visitorId)) list.add(request);
        }
        return list;
    }

    public JsonObject operator(String operatorId) {
        JsonObject operator = operators.get(operatorId);
        return operator == null ? null : operator.deepCopy();
    }

    /** The visitor's code for omnibrowse, made on first use. */
    public String visitorCode(String visitorId) {
        return visitorCodes.computeIfAbsent(visitorId, id -> String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    /** The webhooks of the visitor's latest ticket or request, as the SDK sent them. */
    public JsonArray webhooks(String visitorId) {
        JsonArray list = webhooks.get(visitorId);
        return list == null ? new JsonArray() : list.deepCopy();
    }

    /** The pushes the visitor's webhooks caused, oldest first. */
    public List<Push> pushes(String visitorId) {
        List<Push> list = new ArrayList<>();
        for (Push push : pushes) {
            if (visitorId.equals(push.data.get("visitor_id"))) list.add(push);
        }
        return list;
    }

    // ---- Shared with the other features ----

    /** Whether the visitor waits in a queue, waits for an operator's answer or is engaged. */
    synchronized boolean busy(String visitorId) {
        if (currentEngagement(visitorId) != null || backend.queues().waitingTicket(visitorId) != null) return true;
        for (Request request : requests.values()) {
            if (request.visitorId.equals(visitorId) && request.type.equals("visitor") && request.outcome == null) return true;
        }
        return false;
    }

    void setWebhooks(String visitorId, JsonElement list) {
        if (list != null && list.isJsonArray()) webhooks.put(visitorId, list.getAsJsonArray().deepCopy());
    }

    /**
     * Delivers the event to each of the visitor's webhooks that asks for it: the webhook's
     * fcm:?device_token=...&amp;message=... URL gives the device and the notification text, and the
     * data carries the event and, under its key, the object as JSON.
     */
    void deliver(String visitorId, String eventType, String key, JsonObject object) {
        for (JsonElement element : webhooks(visitorId)) {
            JsonObject webhook = element.getAsJsonObject();
            boolean wanted = false;
            for (JsonElement event : webhook.getAsJsonArray("events")) wanted |= eventType.equals(event.getAsString());
            HttpUrl url = HttpUrl.parse(webhook.get("url").getAsString().replaceFirst("^fcm:", "https://fcm.invalid/"));
            if (!wanted || url == null) continue;
            Map<String, String> data = new LinkedHashMap<>();
            data.put("event_type", eventType);
            data.put("event_id", Tokens.randomId());
            data.put("dispatched_at", ZenBackend.timestamp(System.currentTimeMillis()));
            data.put("visitor_id", visitorId);
            data.put(key, object.toString());
            JsonObject headers = webhook.getAsJsonObject("headers");
            String authorization = headers == null || !headers.has("authorization") ? null : headers.get("authorization").getAsString();
            pushes.add(new Push(url.queryParameter("device_token"), url.queryParameter("message"), authorization, data));
        }
    }

    // ---- Inside ----

    private boolean conclude(String requestId, String outcome) {
        Request request = requests.get(requestId);
        synchronized (this) {
            if (request == null || request.outcome != null) return false;
            request.outcome = outcome;
        }
        publishOutcome(request);
        if (request.type.equals("visitor") && !outcome.equals("cancelled")) {
            JsonObject failure = new JsonObject();
            failure.addProperty("id", request.id);
            failure.addProperty("site_id", request.siteId);
            failure.addProperty("visitor_id", request.visitorId);
            failure.addProperty("operator_id", request.operatorId);
            failure.addProperty("fail_reason", outcome.equals("declined") ? "rejected" : outcome);
            deliver(request.visitorId, "engagement.request.failure", "engagement_request", failure);
        }
        return true;
    }

    private boolean end(String engagementId, String reason) {
        Engagement engagement = engagements.get(engagementId);
        synchronized (this) {
            if (engagement == null || !engagement.isOngoing()) return false;
            engagement.endReason = reason;
        }
        JsonObject ended = new JsonObject();
        ended.addProperty("id", engagement.id);
        ended.addProperty("platform", engagement.platform);
        ended.addProperty("site_id", engagement.siteId);
        ended.addProperty("end_reason", reason);
        backend.updateState(engagement.visitorId, state -> {
            JsonObject lists = engagementState(state);
            remove(lists.getAsJsonArray("engagements"), engagement.id);
            lists.getAsJsonArray("ended_engagements").add(ended);
        });
        JsonObject push = pushEngagement(engagement);
        push.addProperty("end_reason", reason);
        deliver(engagement.visitorId, "engagement.end", "engagement", push);
        return true;
    }

    private void publish(Request request) {
        JsonObject json = new JsonObject();
        json.addProperty("id", request.id);
        json.addProperty("type", request.type);
        json.add("operator", operatorOf(request.operatorId));
        json.add("outcome", null);
        json.addProperty("platform", request.platform);
        json.addProperty("site_id", request.siteId);
        json.add("transferrable_sites", sites(request.siteId));
        backend.updateState(request.visitorId, state -> engagementState(state).getAsJsonArray("requests").add(json));
    }

    private void publishOutcome(Request request) {
        backend.updateState(request.visitorId, state -> {
            for (JsonElement each : engagementState(state).getAsJsonArray("requests")) {
                JsonObject json = each.getAsJsonObject();
                if (json.get("id").getAsString().equals(request.id)) json.addProperty("outcome", request.outcome);
            }
        });
    }

    private JsonObject engagementJson(Engagement engagement) {
        JsonObject json = new JsonObject();
        json.addProperty("id", engagement.id);
        json.addProperty("platform", engagement.platform);
        json.addProperty("channel_url", channelUrl(engagement));
        json.addProperty("site_id", engagement.siteId);
        json.addProperty("status", "engaged");
        json.add("transferrable_sites", sites(engagement.siteId));
        // No media server here: audio and video stay off.
        JsonObject none = new JsonObject();
        none.addProperty("direction", "none");
        JsonObject media = new JsonObject();
        media.add("audio", none);
        media.add("video", none.deepCopy());
        json.add("media", media);
        JsonObject capabilities = new JsonObject();
        capabilities.addProperty("text", true);
        json.add("capabilities", capabilities);
        JsonObject operator = operatorOf(engagement.operatorId);
        operator.addProperty("media_type", engagement.media == null ? "text" : engagement.media);
        json.add("operator", operator);
        json.add("restarted_from_engagement_id", null);
        return json;
    }

    private JsonObject pushEngagement(Engagement engagement) {
        JsonObject sub = new JsonObject();
        sub.addProperty("id", engagement.id);
        sub.addProperty("operator_id", engagement.operatorId);
        sub.addProperty("site_id", engagement.siteId);
        sub.addProperty("channel_url", channelUrl(engagement));
        JsonObject json = new JsonObject();
        json.addProperty("id", engagement.id);
        json.addProperty("engagement_request_id", engagement.requestId);
        json.addProperty("visitor_id", engagement.visitorId);
        json.add("current_sub_engagement", sub);
        return json;
    }

    private String channelUrl(Engagement engagement) {
        return "wss://pubsub." + backend.baseDomain() + "/notifications/websocket?topic=engagement:" + engagement.id;
    }

    private JsonObject operatorOf(String operatorId) {
        JsonObject operator = operator(operatorId);
        if (operator == null) {
            operator = new JsonObject();
            operator.addProperty("id", operatorId);
        }
        operator.remove("site_id");
        return operator;
    }

    private static JsonArray sites(String siteId) {
        JsonObject site = new JsonObject();
        site.addProperty("id", siteId);
        JsonArray list = new JsonArray();
        list.add(site);
        return list;
    }

    static JsonObject engagementState(JsonObject state) {
        return state.getAsJsonObject("engagement");
    }

    static void remove(JsonArray list, String id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (id.equals(list.get(i).getAsJsonObject().get("id").getAsString())) list.remove(i);
        }
    }

    static MockResponse noContent() {
        return new MockResponse().setResponseCode(204);
    }

    static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
