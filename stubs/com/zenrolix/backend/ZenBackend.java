// Stand-in for the engagement SDK's backend: REST at api./client-logger./omnibrowse.<domain> and Phoenix channels at pubsub.<domain>, on 127.0.0.1.
package com.zenrolix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One HTTPS server for all four hosts; requests go to a host's {@link Routes} by their Host
 * header. The hosts are names under {@link #DOMAIN}, which the test JVM maps to 127.0.0.1
 * (-Djdk.net.hosts.file); the SDK's base domain is {@link #baseDomain()}, the domain with the
 * server's port. Each feature adds its routes and topics from a file of its own, listed in
 * {@link #FEATURES}. The public methods are the operator's side, for tests and examples.
 */
public final class ZenBackend implements Closeable {
    public static final String DOMAIN = "engage.test";

    /** Each feature's routes and topics. */
    static final List<Consumer<ZenBackend>> FEATURES = List.of(
            SiteRoutes::install,
            VisitorRoutes::install,
            ZenBackend::installClientLogger,
            EngagementRoutes::install,
            QueueRoutes::install,
            ChatRoutes::install,
            SecureConversationRoutes::install,
            MediaRoutes::install,
            VideoRoutes::install);

    private final MockWebServer server = new MockWebServer();
    final Tokens tokens = new Tokens();
    private final Routes api = new Routes();
    private final Routes clientLogger = new Routes();
    private final Routes omnibrowse = new Routes();
    private final PubSub pubsub = new PubSub();
    private final Map<String, Site> sites = new ConcurrentHashMap<>();
    private final Map<String, Visitor> visitors = new ConcurrentHashMap<>();
    private final AtomicInteger visitorCount = new AtomicInteger();
    private final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    private final List<String> served = new CopyOnWriteArrayList<>();
    /** The features that keep state of their own, by class: the operator's side of each. */
    private final Map<Class<?>, Object> parts = new ConcurrentHashMap<>();
    /** How long the tokens it issues stay valid. */
    public volatile long siteTokenLifetimeMs = 60 * 60 * 1000;
    public volatile long visitorTokenLifetimeMs = 60 * 60 * 1000;

    private ZenBackend() {
        for (Consumer<ZenBackend> feature : FEATURES) feature.accept(this);
    }

    /** Starts a backend with no sites on a free port of 127.0.0.1, trusted by this JVM. */
    public static ZenBackend start() {
        ZenBackend backend = new ZenBackend();
        MockWebServer server = backend.server;
        server.useHttps(BackendTls.serverSocketFactory(
                "api." + DOMAIN, "client-logger." + DOMAIN, "omnibrowse." + DOMAIN, "pubsub." + DOMAIN), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.dispatch(request);
            }
        });
        BackendTls.installTrust();
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException("the backend stand-in could not start", e);
        }
        return backend;
    }

    @Override
    public void close() {
        pubsub.disconnectAll();
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // already down
        }
    }

    /** The base domain the SDK is given (region "acceptance"): the domain and this server's port. */
    public String baseDomain() {
        return DOMAIN + ":" + server.getPort();
    }

    public Routes api() {
        return api;
    }

    public Routes clientLogger() {
        return clientLogger;
    }

    public Routes omnibrowse() {
        return omnibrowse;
    }

    public PubSub pubsub() {
        return pubsub;
    }

    /** Queues, queue tickets and the queue:multi channel. */
    public QueueRoutes queues() {
        return part(QueueRoutes.class);
    }

    /** Operators, engagement requests, engagements, omnibrowse and push webhooks. */
    public EngagementRoutes engagements() {
        return part(EngagementRoutes.class);
    }

    /** Chat messages, typing, previews, files and surveys of engagements. */
    public ChatRoutes chat() {
        return part(ChatRoutes.class);
    }

    /** Secure-conversation messages, files and unread counts. */
    public SecureConversationRoutes secureConversations() {
        return part(SecureConversationRoutes.class);
    }

    /** Media upgrades, the engagements' media and their audio conferences. */
    public MediaRoutes media() {
        return part(MediaRoutes.class);
    }

    /** The operator's side of the media signalling on the engagements' channels. */
    public VideoRoutes video() {
        return part(VideoRoutes.class);
    }

    <T> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    void addPart(Object part) {
        parts.put(part.getClass(), part);
    }

    public Site addSite(String id) {
        Site site = new Site(id);
        sites.put(id, site);
        return site;
    }

    public Site site(String id) {
        return id == null ? null : sites.get(id);
    }

    public List<Site> sites() {
        return new ArrayList<>(sites.values());
    }

    public Visitor visitor(String id) {
        return id == null ? null : visitors.get(id);
    }

    public List<Visitor> visitors() {
        return new ArrayList<>(visitors.values());
    }

    /** The log entries the client logger received, oldest first. */
    public List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    /** One line a request answered: "METHOD host path status", oldest first. */
    public List<String> served() {
        return new ArrayList<>(served);
    }

    /** Expires the tokens of a visitor (null: of everyone), so their next use is refused with 401. */
    public void expireTokens(String visitorId) {
        tokens.expire(visitorId);
    }

    /** Changes a visitor's visitor_state document and sends it on its "visitor_state:&lt;id&gt;" topic. */
    public void updateState(String visitorId, Consumer<JsonObject> change) {
        Visitor visitor = visitors.get(visitorId);
        JsonObject state;
        synchronized (visitor) {
            change.accept(visitor.state());
            state = visitor.state().deepCopy();
        }
        pubsub.broadcast("visitor_state:" + visitorId, "change", state);
    }

    JsonObject stateOf(Visitor visitor) {
        synchronized (visitor) {
            return visitor.state().deepCopy();
        }
    }

    Visitor createVisitor(String siteId) {
        Visitor visitor = new Visitor(Tokens.randomId(), siteId, visitorCount.incrementAndGet());
        visitors.put(visitor.id, visitor);
        return visitor;
    }

    Visitor findAuthenticated(String siteId, String externalId) {
        for (Visitor visitor : visitors.values()) {
            if (visitor.siteId.equals(siteId) && externalId.equals(visitor.externalId)) return visitor;
        }
        return null;
    }

    /** The visitor whose valid token is in the Authorization header (with or without "Bearer "), or null. */
    Visitor visitorOf(Routes.Call call) {
        Tokens.Grant grant = tokens.valid(call.token());
        return grant == null || grant.isSite() ? null : visitors.get(grant.visitorId);
    }

    /** The https URL of a path on the api. host. */
    String apiUrl(String path) {
        return "https://api." + baseDomain() + "/" + path;
    }

    /** An ISO-8601 UTC time with milliseconds, as the SDK parses them. */
    static String timestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    String href(Visitor visitor) {
        return "https://api." + baseDomain() + "/sites/" + visitor.siteId + "/visitors/" + visitor.id;
    }

    private MockResponse dispatch(RecordedRequest request) {
        String host = request.getHeader("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        MockResponse response;
        if (host.equals("api." + DOMAIN)) {
            response = api.dispatch(request);
        } else if (host.equals("client-logger." + DOMAIN)) {
            response = clientLogger.dispatch(request);
        } else if (host.equals("omnibrowse." + DOMAIN)) {
            response = omnibrowse.dispatch(request);
        } else if (host.equals("pubsub." + DOMAIN)) {
            response = upgrade(request);
        } else {
            response = Routes.error(421, "unknown host " + host);
        }
        served.add(request.getMethod() + " " + host + " " + request.getPath() + " " + response.getStatus().split(" ")[1]);
        return response;
    }

    /** The Phoenix socket: its access_token must be a visitor's valid token. */
    private MockResponse upgrade(RecordedRequest request) {
        if (!"/notifications/websocket".equals(request.getRequestUrl().encodedPath())) {
            return Routes.error(404, "not found");
        }
        Tokens.Grant grant = tokens.valid(request.getRequestUrl().queryParameter("access_token"));
        if (grant == null || grant.isSite()) {
            return Routes.error(403, "invalid access token");
        }
        return new MockResponse().withWebSocketUpgrade(pubsub.open(grant.siteId, grant.visitorId));
    }

    /** POST client-logger.&lt;domain&gt;/logs {"logs": [...]}: holds each entry. */
    private static void installClientLogger(ZenBackend backend) {
        backend.clientLogger.on("POST", "logs", call -> {
            JsonObject body = call.json();
            if (body == null || !body.has("logs") || !body.get("logs").isJsonArray()) {
                return Routes.error(400, "expected {\"logs\": [...]}");
            }
            for (JsonElement entry : body.getAsJsonArray("logs")) {
                if (!entry.isJsonObject()) return Routes.error(400, "each log is an object");
            }
            for (JsonElement entry : body.getAsJsonArray("logs")) backend.logs.add(entry.getAsJsonObject());
            return new MockResponse().setResponseCode(204);
        });
    }
}
