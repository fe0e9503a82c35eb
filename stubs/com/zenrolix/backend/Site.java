// Stand-in for the engagement SDK's backend: one site's settings, API keys, JWT key and visitor-app locales.
package com.zenrolix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A site as the operator sets it up. Its settings are what GET sites/{id} answers; tests change
 * them through the setters.
 */
public final class Site {
    public final String id;
    /** The HMAC-SHA256 key that signs the JWTs this site accepts from visitors. */
    final byte[] jwtKey = Tokens.randomBytes(32);
    final Map<String, String> apiKeys = new ConcurrentHashMap<>();
    final Set<String> appTokens = ConcurrentHashMap.newKeySet();
    final Map<String, Locale> locales = new ConcurrentHashMap<>();
    private final JsonObject settings = new JsonObject();

    Site(String id) {
        this.id = id;
        settings.addProperty("id", id);
        settings.addProperty("name", "Site " + id);
        settings.addProperty("visitor_app_default_locale", "en-US");
        settings.addProperty("always_use_default_operator_picture", false);
        settings.add("default_operator_picture", null);
        settings.addProperty("mobile_observation_enabled", true);
        settings.addProperty("mobile_observation_indication_enabled", true);
        settings.addProperty("mobile_confirm_dialog_enabled", true);
        setAllowedFileSenders(true, true);
        setObservationFps(5, 10);
        setMaskingRegexes();
    }

    /** Adds an API key and returns its secret. */
    public String addApiKey(String keyId) {
        String secret = Tokens.randomId();
        apiKeys.put(keyId, secret);
        return secret;
    }

    /** Adds an application token ("Authorization: ApplicationToken ...") and returns it. */
    public String addAppToken() {
        String token = Tokens.randomId();
        appTokens.add(token);
        return token;
    }

    /** Puts a locale's strings, modified now. */
    public Site putLocale(String code, Map<String, String> strings) {
        locales.put(code, new Locale(new ConcurrentHashMap<>(strings), System.currentTimeMillis()));
        return this;
    }

    public Site removeLocale(String code) {
        locales.remove(code);
        return this;
    }

    public synchronized Site setAllowedFileSenders(boolean operator, boolean visitor) {
        JsonObject senders = new JsonObject();
        senders.addProperty("operator", operator);
        senders.addProperty("visitor", visitor);
        settings.add("allowed_file_senders", senders);
        return this;
    }

    public synchronized Site setMaskingRegexes(String... regexes) {
        JsonArray list = new JsonArray();
        for (String regex : regexes) list.add(regex);
        settings.add("masking_regular_expressions", list);
        return this;
    }

    public synchronized Site setObservationFps(int metered, int unlimited) {
        JsonObject fps = new JsonObject();
        fps.addProperty("metered", metered);
        fps.addProperty("unlimited", unlimited);
        settings.add("mobile_observation_video_fps", fps);
        return this;
    }

    public synchronized Site setDefaultLocale(String code) {
        settings.addProperty("visitor_app_default_locale", code);
        return this;
    }

    /** Any other setting by its JSON name. */
    public synchronized Site setSetting(String name, Object value) {
        settings.add(name, Tokens.GSON.toJsonTree(value));
        return this;
    }

    /** Signs a visitor JWT for this site: subject, expiry in epoch seconds. */
    public String signJwt(String subject, long expiresAtSeconds) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", subject);
        claims.addProperty("exp", expiresAtSeconds);
        return Tokens.signJwt(claims, jwtKey);
    }

    /** A JWT for this site that stays valid for an hour. */
    public String signJwt(String subject) {
        return signJwt(subject, System.currentTimeMillis() / 1000 + 3600);
    }

    synchronized JsonObject toJson() {
        return settings.deepCopy();
    }

    static final class Locale {
        final Map<String, String> strings;
        final long lastModified;

        Locale(Map<String, String> strings, long lastModified) {
            this.strings = strings;
            this.lastModified = lastModified;
        }
    }
}
