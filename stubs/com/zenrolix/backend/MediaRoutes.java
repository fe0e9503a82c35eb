// Stand-in for the engagement SDK's backend: media upgrades, the engagement's media and its audio conference.
package com.zenrolix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PATCH engagements/{id}/media_upgrade_requests/{id} ({"action": "accept" | "decline"}): an
 * accepted offer becomes the engagement's media, with a conference for two-way audio; POST
 * engagements/{id}/media_upgrades records the media the visitor uses; GET
 * conferences/{id}/device_token gives the voice client's token; PATCH conferences/{id}/call
 * ({"command": "mute" | "unmute"}) changes the visitor's call; the topic "conferences:&lt;id&gt;"
 * carries the conference's changes, "engagement_annotations:&lt;id&gt;" the operator's drawings. Offers reach the SDK on "visitor_volatile:&lt;visitor&gt;",
 * media changes in the visitor_state document. The public methods are the operator's side.
 */
public final class MediaRoutes {
    private final ZenBackend backend;
    private final Map<String, Upgrade> upgrades = new ConcurrentHashMap<>();
    private final Map<String, Conference> conferences = new ConcurrentHashMap<>();
    private final Map<String, List<String>> trackedMedia = new ConcurrentHashMap<>();

    /** An operator's media upgrade offer. */
    public static final class Upgrade {
        public final String id = Tokens.randomId();
        public final String engagementId;
        public final String audio;
        public final String video;
        /** Null until the visitor answers, then "accept" or "decline". */
        public volatile String answer;
        /** The audio client the visitor answered with. */
        public volatile String audioType;

        Upgrade(String engagementId, String audio, String video) {
            this.engagementId = engagementId;
            this.audio = audio;
            this.video = video;
        }
    }

    /** An engagement's audio conference, with the visitor's call in it. */
    public static final class Conference {
        public final String id = Tokens.randomId();
        public final String engagementId;
        public final String visitorId;
        public final String callId = Tokens.randomId();
        /** The voice client's tokens given out for it. */
        public final List<String> deviceTokens = new CopyOnWriteArrayList<>();
        public volatile boolean muted;
        public volatile boolean onHoldByHost;
        public volatile boolean ended;

        Conference(String engagementId, String visitorId) {
            this.engagementId = engagementId;
            this.visitorId = visitorId;
        }
    }

    private MediaRoutes(ZenBackend backend) {
        this.backend = backend;
    }

    static void install(ZenBackend backend) {
        MediaRoutes routes = new MediaRoutes(backend);
        backend.addPart(routes);
        Routes api = backend.api();

        api.on("PATCH", "engagements/{engagement_id}/media_upgrade_requests/{request_id}", call -> {
            EngagementRoutes.Engagement engagement = routes.ownEngagement(call);
            Upgrade upgrade = routes.upgrades.get(call.param("request_id"));
            JsonObject body = call.json();
            if (engagement == null) return Routes.error(404, "no such engagement of this visitor");
            if (upgrade == null || !upgrade.engagementId.equals(engagement.id)) return Routes.error(404, "no such media upgrade request");
            String action = body == null ? null : EngagementRoutes.string(body, "action");
            if (!"accept".equals(action) && !"decline".equals(action)) return Routes.error(422, "expected accept or decline");
            synchronized (upgrade) {
                if (upgrade.answer != null) return Routes.error(409, "already answered");
                upgrade.answer = action;
                upgrade.audioType = EngagementRoutes.string(body, "audio_type");
            }
            if (action.equals("accept")) routes.setMedia(engagement.id, upgrade.audio, upgrade.video);
            return EngagementRoutes.noContent();
        });

        api.on("POST", "engagements/{engagement_id}/media_upgrades", call -> {
            EngagementRoutes.Engagement engagement = routes.ownEngagement(call);
            JsonObject body = call.json();
            if (engagement == null) return Routes.error(404, "no such engagement of this visitor");
            String media = body == null ? null : EngagementRoutes.string(body, "media");
            if (!"audio".equals(media) && !"video".equals(media)) return Routes.error(422, "expected audio or video");
            routes.trackedMedia.computeIfAbsent(engagement.id, id -> new CopyOnWriteArrayList<>()).add(media);
            return Routes.json(201, new JsonObject());
        });

        api.on("GET", "conferences/{conference_id}/device_token", call -> {
            Conference conference = routes.ownConference(call);
            if (conference == null) return Routes.error(404, "no such conference of this visitor");
            String token = Tokens.randomId();
            conference.deviceTokens.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("device_token", token);
            return Routes.json(200, reply);
        });

        api.on("PATCH", "conferences/{conference_id}/call", call -> {
            Conference conference = routes.ownConference(call);
            JsonObject body = call.json();
            if (conference == null) return Routes.error(404, "no such conference of this visitor");
            String command = body == null ? null : EngagementRoutes.string(body, "command");
            if (!"mute".equals(command) && !"unmute".equals(command)) return Routes.error(422, "expected mute or unmute");
            conference.muted = command.equals("mute");
            routes.publish(conference);
            return EngagementRoutes.noContent();
        });

        // "engagement_annotations:<engagement>": the operator's drawings, for the engagement's visitor.
        backend.pubsub().onTopic("engagement_annotations", (session, topic, payload) -> {
            EngagementRoutes.Engagement engagement = backend.engagements().engagement(topic.substring(topic.indexOf(':') + 1));
            boolean own = engagement != null && engagement.isOngoing() && engagement.visitorId.equals(session.visitorId);
            return own ? new JsonObject() : null;
        });

        backend.pubsub().onTopic("conferences", new PubSub.TopicHandler() {
            @Override
            public JsonObject join(PubSub.Session session, String topic, JsonObject payload) {
                Conference conference = routes.conferences.get(topic.substring(topic.indexOf(':') + 1));
                return conference != null && conference.visitorId.equals(session.visitorId) ? new JsonObject() : null;
            }

            @Override
            public void joined(PubSub.Session session, String topic) {
                Conference conference = routes.conferences.get(topic.substring(topic.indexOf(':') + 1));
                session.push(topic, "change", routes.changeOf(conference));
            }
        });
    }

    // ---- The operator's side ----

    /** Offers the visitor audio and video ("none", "one_way", "two_way"); the SDK fires MEDIA_UPGRADE_OFFER. */
    public Upgrade offerUpgrade(String engagementId, String audio, String video) {
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(engagementId);
        Upgrade upgrade = new Upgrade(engagementId, audio, video);
        upgrades.put(upgrade.id, upgrade);
        JsonObject request = new JsonObject();
        request.addProperty("id", upgrade.id);
        request.addProperty("engagement_id", engagementId);
        request.addProperty("audio", audio);
        request.addProperty("video", video);
        request.addProperty("target", "visitor");
        JsonObject message = new JsonObject();
        message.addProperty("event_type", "engagement.media_upgrade_request");
        message.add("media_upgrade_request", request);
        backend.pubsub().broadcast("visitor_volatile:" + engagement.visitorId, "message", message);
        return upgrade;
    }

    public Upgrade upgrade(String upgradeId) {
        return upgrades.get(upgradeId);
    }

    /**
     * Sets the engagement's audio and video directions. Audio that is not "none" gets a conference
     * (the current one, or a new one); audio "none" ends the conference, as the operator's hang-up does.
     */
    public void setMedia(String engagementId, String audio, String video) {
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(engagementId);
        Conference conference = conference(engagementId);
        if (!"none".equals(audio) && conference == null) {
            conference = new Conference(engagementId, engagement.visitorId);
            conferences.put(conference.id, conference);
        } else if ("none".equals(audio) && conference != null) {
            conference.ended = true;
            publish(conference);
            conference = null;
        }
        JsonObject media = new JsonObject();
        media.add("audio", capability(audio, conference == null ? null : conference.id));
        media.add("video", capability(video, null));
        backend.updateState(engagement.visitorId, state -> {
            for (JsonElement each : EngagementRoutes.engagementState(state).getAsJsonArray("engagements")) {
                JsonObject json = each.getAsJsonObject();
                if (json.get("id").getAsString().equals(engagementId)) json.add("media", media.deepCopy());
            }
        });
    }

    /** The engagement's ongoing conference, or null. */
    public Conference conference(String engagementId) {
        for (Conference conference : conferences.values()) {
            if (conference.engagementId.equals(engagementId) && !conference.ended) return conference;
        }
        return null;
    }

    /** The operator puts the visitor's call on hold, or takes it off. */
    public void hold(String engagementId, boolean onHold) {
        Conference conference = conference(engagementId);
        conference.onHoldByHost = onHold;
        publish(conference);
    }

    /** The operator draws on the visitor's shared screen: SVG markup under the operator's screenshare key. */
    public void annotate(String engagementId, String svg) {
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(engagementId);
        JsonObject change = new JsonObject();
        change.addProperty("screenshare:" + engagement.visitorId + ":from:" + engagement.operatorId, svg);
        backend.pubsub().broadcast("engagement_annotations:" + engagementId, "change", change);
    }

    /** The media the SDK recorded for the engagement, oldest first ("audio", "video"). */
    public List<String> trackedMedia(String engagementId) {
        List<String> list = trackedMedia.get(engagementId);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    // ---- Inside ----

    private void publish(Conference conference) {
        backend.pubsub().broadcast("conferences:" + conference.id, "change", changeOf(conference));
    }

    private JsonObject changeOf(Conference conference) {
        JsonObject call = new JsonObject();
        call.addProperty("id", conference.callId);
        call.addProperty("participant_id", conference.visitorId);
        call.addProperty("audio_type", "browser");
        call.addProperty("state", conference.ended ? "ended" : "in-progress");
        call.addProperty("on_hold_by_host", conference.onHoldByHost);
        call.addProperty("on_hold_by_self", false);
        call.addProperty("muted_by_self", conference.muted);
        JsonArray calls = new JsonArray();
        calls.add(call);
        JsonObject info = new JsonObject();
        info.addProperty("id", conference.id);
        info.addProperty("state", conference.ended ? "ended" : "in-progress");
        info.add("calls", calls);
        JsonObject change = new JsonObject();
        change.addProperty("event_id", Tokens.randomId());
        change.addProperty("event_type", "conference.update");
        change.addProperty("dispatched_at", ZenBackend.timestamp(System.currentTimeMillis()));
        change.add("conference", info);
        return change;
    }

    private static JsonObject capability(String direction, String conferenceId) {
        JsonObject capability = new JsonObject();
        capability.addProperty("direction", direction);
        if (!"none".equals(direction)) capability.addProperty("type", "browser");
        if (conferenceId != null) capability.addProperty("conference_id", conferenceId);
        return capability;
    }

    private EngagementRoutes.Engagement ownEngagement(Routes.Call call) {
        Visitor visitor = backend.visitorOf(call);
        EngagementRoutes.Engagement engagement = backend.engagements().engagement(call.param("engagement_id"));
        boolean own = visitor != null && engagement != null && engagement.isOngoing() && engagement.visitorId.equals(visitor.id);
        return own ? engagement : null;
    }

    private Conference ownConference(Routes.Call call) {
        Visitor visitor = backend.visitorOf(call);
        Conference conference = conferences.get(call.param("conference_id"));
        boolean own = visitor != null && conference != null && !conference.ended && conference.visitorId.equals(visitor.id);
        return own ? conference : null;
    }
}
