// Stand-in for the engagement SDK's backend: queues with their state, queue tickets and the queue:multi channel.
package com.zenrolix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

/**
 * GET queues?site_ids[]=...; POST queue_tickets, DELETE queue_tickets/{id}; the topic
 * "queue:multi", where the SDK pushes "watch" {"topics": ["queue:&lt;id&gt;", ...]} and then gets a
 * "change" (the queue with its queue_id) whenever a watched queue's state changes. Tickets reach
 * the SDK through omniq.queue_tickets of the visitor_state document. The public methods are the
 * operator's side.
 */
public final class QueueRoutes {
    /** A closed queue refuses tickets with this detail, a full one with the next. */
    static final String CLOSED = "Queue is closed";
    static final String FULL = "Queue is full";

    private final ZenBackend backend;
    private final Map<String, Queue> queues = new ConcurrentHashMap<>();
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    /** The queue ids each queue:multi socket watches. */
    private final Map<PubSub.Session, Set<String>> watchers = new ConcurrentHashMap<>();

    /** A queue of a site. */
    public static final class Queue {
        public final String id = Tokens.randomId();
        public final String siteId;
        public final String name;
        /** "open", "closed", "full" or "unstaffed". */
        public volatile String status = "open";
        public volatile long updatedAt = System.currentTimeMillis();

        Queue(String siteId, String name) {
            this.siteId = siteId;
            this.name = name;
        }

        JsonObject toJson() {
            JsonObject state = new JsonObject();
            state.addProperty("status", status);
            JsonArray media = new JsonArray();
            for (String type : new String[]{"text", "audio", "video", "phone"}) media.add(type);
            state.add("media", media);
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.add("state", state);
            json.addProperty("is_default", false);
            json.addProperty("last_updated_at", ZenBackend.timestamp(updatedAt));
            return json;
        }
    }

    /** A visitor's place in a queue. */
    public static final class Ticket {
        public final String id = Tokens.randomId();
        public final String siteId;
        public final String queueId;
        public final String visitorId;
        public final String media;
        /** The body the SDK sent: queue_ids, media, media_options, webhooks, visitor_metadata... */
        public final JsonObject request;
        /** "enqueued", then "engaged" or "cancelled". */
        public volatile String state = "enqueued";

        Ticket(String siteId, String queueId, String visitorId, String media, JsonObject request) {
            this.siteId = siteId;
            this.queueId = queueId;
            this.visitorId = visitorId;
            this.media = media;
            this.request = request;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("site_id", siteId);
            json.addProperty("queue_id", queueId);
            json.addProperty("state", state);
            json.addProperty("media", media);
            return json;
        }
    }

    private QueueRoutes(ZenBackend backend) {
        this.backend = backend;
    }

    static void install(ZenBackend backend) {
        QueueRoutes routes = new QueueRoutes(backend);
        backend.addPart(routes);
        Routes api = backend.api();

        // The queues of the named sites, for a visitor or site token of one of them.
        api.on("GET", "queues", call -> {
            Tokens.Grant grant = backend.tokens.valid(call.token());
            if (grant == null) return Routes.error(401, "a valid Bearer token is required");
            List<String> siteIds = call.request.getRequestUrl().queryParameterValues("site_ids[]");
            JsonArray list = new JsonArray();
            for (Queue queue : routes.queues.values()) {
                if (queue.siteId.equals(grant.siteId) && siteIds.contains(queue.siteId)) list.add(queue.toJson());
            }
            JsonObject reply = new JsonObject();
            reply.add("queues", list);
            return Routes.json(200, reply);
        });

        // The ticket goes to the first open queue named; closed or full queues refuse with 422 and
        // their detail, a visitor already queued or engaged with 409.
        api.on("POST", "queue_tickets", call -> {
            Visitor visitor = backend.visitorOf(call);
            JsonObject body = call.json();
            if (visitor == null) return Routes.error(401, "a valid visitor token is required");
            if (body == null || !visitor.siteId.equals(EngagementRoutes.string(body, "site_id"))
                    || !body.has("queue_ids") || !body.get("queue_ids").isJsonArray()) {
                return Routes.error(422, "site_id of the visitor's site and queue_ids are required");
            }
            Queue open = null;
            boolean full = false;
            for (JsonElement id : body.getAsJsonArray("queue_ids")) {
                Queue queue = routes.queues.get(id.getAsString());
                if (queue == null || !queue.siteId.equals(visitor.siteId)) return Routes.error(422, "no such queue: " + id.getAsString());
                if (open == null && queue.status.equals("open")) open = queue;
                full |= queue.status.equals("full");
            }
            if (open == null) return details(full ? FULL : CLOSED);
            Ticket ticket;
            EngagementRoutes engagements = backend.engagements();
            synchronized (engagements) {
                if (engagements.busy(visitor.id)) return Routes.error(409, "the visitor is already queued or engaged");
                ticket = new Ticket(visitor.siteId, open.id, visitor.id, EngagementRoutes.string(body, "media"), body);
                routes.tickets.put(ticket.id, ticket);
            }
            engagements.setWebhooks(visitor.id, body.get("webhooks"));
            JsonObject json = ticket.toJson();
            backend.updateState(visitor.id, state -> state.getAsJsonObject("omniq").getAsJsonArray("queue_tickets").add(json));
            return Routes.json(201, json);
        });

        api.on("DELETE", "queue_tickets/{ticket_id}", call -> {
            Visitor visitor = backend.visitorOf(call);
            Ticket ticket = routes.tickets.get(call.param("ticket_id"));
            if (visitor == null) return Routes.error(401, "a valid visitor token is required");
            if (ticket == null || !ticket.visitorId.equals(visitor.id)) return Routes.error(404, "no such queue ticket");
            return routes.leave(ticket, "cancelled") ? EngagementRoutes.noContent() : Routes.error(422, "the ticket no longer waits");
        });

        backend.pubsub().onTopic("queue", new PubSub.TopicHandler() {
            @Override
            public JsonObject join(PubSub.Session session, String topic, JsonObject payload) {
                if (!topic.equals("queue:multi")) return null;
                routes.watchers.put(session, ConcurrentHashMap.newKeySet());
                return new JsonObject();
            }

            @Override
            public JsonObject push(PubSub.Session session, String topic, String event, JsonObject payload) {
                JsonElement topics = payload.get("topics");
                if (!event.equals("watch") || topics == null || !topics.isJsonArray()) return null;
                Set<String> watched = ConcurrentHashMap.newKeySet();
                for (JsonElement each : topics.getAsJsonArray()) {
                    String name = each.getAsString();
                    if (name.startsWith("queue:")) watched.add(name.substring("queue:".length()));
                }
                routes.watchers.put(session, watched);
                return new JsonObject();
            }
        });
    }

    // ---- The operator's side ----

    /** Adds an open queue to the site; returns its id. */
    public String addQueue(String siteId, String name) {
        Queue queue = new Queue(siteId, name);
        queues.put(queue.id, queue);
        return queue.id;
    }

    /** Changes a queue's status ("open", "closed", "full", "unstaffed") and tells the sockets that watch it. */
    public void setQueueState(String queueId, String status) {
        Queue queue = queues.get(queueId);
        queue.status = status;
        queue.updatedAt = System.currentTimeMillis();
        JsonObject change = queue.toJson();
        change.addProperty("queue_id", queue.id);
        for (Map.Entry<PubSub.Session, Set<String>> watcher : watchers.entrySet()) {
            if (watcher.getValue().contains(queueId)) watcher.getKey().push("queue:multi", "change", change);
        }
    }

    /** The operator takes the ticket: it is "engaged" and an engagement with the operator starts; null when it no longer waits. */
    public EngagementRoutes.Engagement acceptTicket(String ticketId, String operatorId) {
        Ticket ticket = tickets.get(ticketId);
        if (ticket == null || !leave(ticket, "engaged")) return null;
        return backend.engagements().startEngagement(ticket.visitorId, operatorId, "omnicore", ticket.media, ticket.id);
    }

    public Queue queue(String queueId) {
        return queueId == null ? null : queues.get(queueId);
    }

    public Ticket ticket(String ticketId) {
        return ticketId == null ? null : tickets.get(ticketId);
    }

    /** The visitor's tickets, waiting or not. */
    public List<Ticket> tickets(String visitorId) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket ticket : tickets.values()) {
            if (ticket.visitorId.equals(visitorId)) list.add(ticket);
        }
        return list;
    }

    /** The visitor's ticket that still waits, or null. */
    public Ticket waitingTicket(String visitorId) {
        for (Ticket ticket : tickets.values()) {
            if (ticket.visitorId.equals(visitorId) && ticket.state.equals("enqueued")) return ticket;
        }
        return null;
    }

    // ---- Inside ----

    private boolean leave(Ticket ticket, String state) {
        synchronized (backend.engagements()) {
            if (!ticket.state.equals("enqueued")) return false;
            ticket.state = state;
        }
        backend.updateState(ticket.visitorId, document -> {
            for (JsonElement each : document.getAsJsonObject("omniq").getAsJsonArray("queue_tickets")) {
                JsonObject json = each.getAsJsonObject();
                if (json.get("id").getAsString().equals(ticket.id)) json.addProperty("state", state);
            }
        });
        return true;
    }

    private static MockResponse details(String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("details", detail);
        return Routes.json(422, body);
    }
}
