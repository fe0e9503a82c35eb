// Stand-in for the bank's backend server: a small HTTP server on 127.0.0.1 with in-memory users and data.
package com.banking.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bank's backend: routes are registered per feature by {@link Routes} classes listed in
 * {@link #FEATURES}. The address it listens on is published in the system property
 * {@link #URL_PROPERTY}, which the app reads before its resource default.
 */
public final class BankBackend {
    public static final String URL_PROPERTY = "bank.backend.url";

    /** Each feature adds its routes through one class of its own, listed here. */
    static final List<Routes> FEATURES = List.of(
            new AuthRoutes(),
            new ConfigRoutes(),
            new MessageRoutes(),
            new P2PRoutes(),
            new NotificationRoutes(),
            new WearRoutes(),
            new HomeRoutes(),
            new AccountPreferenceRoutes(),
            new CryptoRoutes());

    /** A feature's routes. */
    public interface Routes {
        void register(BankBackend backend);
    }

    /** One route: answers a request. */
    public interface Route {
        Response handle(Request request);
    }

    private static BankBackend running;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final BankData data = new BankData();
    private final HttpServer server;

    private BankBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        for (Routes feature : FEATURES) {
            feature.register(this);
        }
    }

    /**
     * Starts the backend once per process on a free port (or the port in "bank.backend.port")
     * and publishes its URL; later calls return the running one.
     */
    public static synchronized BankBackend start() {
        if (running == null) {
            try {
                running = new BankBackend(Integer.getInteger("bank.backend.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("bank backend could not start", e);
            }
            running.server.start();
            System.setProperty(URL_PROPERTY, running.url());
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            System.clearProperty(URL_PROPERTY);
            running = null;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public BankData data() {
        return data;
    }

    /** Registers a route, for example {@code route("GET", "/config/prelogin", r -> ...)}. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Route route = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            response = route == null
                    ? Response.error(404, "No such route")
                    : route.handle(new Request(exchange, data));
        } catch (RuntimeException e) {
            response = Response.error(500, String.valueOf(e.getMessage()));
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request: its JSON body, query parameters and the user its bearer token belongs to. */
    public static final class Request {
        private final HttpExchange exchange;
        private final BankData data;
        private final String body;

        Request(HttpExchange exchange, BankData data) throws IOException {
            this.exchange = exchange;
            this.data = data;
            try (InputStream in = exchange.getRequestBody()) {
                this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        public JsonObject json() {
            JsonElement element = body.isEmpty() ? null : JsonParser.parseString(body);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        public String query(String name) {
            String query = exchange.getRequestURI().getQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[0].equals(name)) {
                        return kv.length > 1 ? kv[1] : "";
                    }
                }
            }
            return null;
        }

        public String token() {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        }

        /** The signed-in user of this request, or null without a valid token. */
        public BankData.User user() {
            return data.userForToken(token());
        }
    }

    /** A JSON answer with its HTTP status. */
    public static final class Response {
        private static final Gson GSON = new Gson();
        final int status;
        final String body;

        private Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(Object body) {
            return new Response(200, GSON.toJson(body));
        }

        public static Response error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("error", message);
            return new Response(status, GSON.toJson(error));
        }

        public static Response unauthorized() {
            return error(401, "Not signed in");
        }
    }
}
