// Stand-in for the engagement SDK's backend: the access tokens it issues and the visitor JWTs it checks.
package com.zenrolix.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Issued tokens are JWT-shaped (the SDK reads a site token's roles) and are looked up in this
 * table, so revoking or expiring one takes effect at once.
 */
final class Tokens {
    static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Grant> grants = new ConcurrentHashMap<>();

    /** What a token lets its holder do: a site token names a site; a visitor token a visitor too. */
    static final class Grant {
        final String siteId;
        final String visitorId;
        volatile long expiresAt;

        Grant(String siteId, String visitorId, long expiresAt) {
            this.siteId = siteId;
            this.visitorId = visitorId;
            this.expiresAt = expiresAt;
        }

        boolean isSite() {
            return visitorId == null;
        }

        boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    String issueSiteToken(String siteId, String keyId, long lifetimeMs) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", keyId);
        claims.addProperty("site_id", siteId);
        JsonObject role = new JsonObject();
        role.add("scope", GSON.toJsonTree(new String[]{"visitors:create"}));
        claims.add("roles", GSON.toJsonTree(new JsonObject[]{role}));
        return issue(claims, new Grant(siteId, null, System.currentTimeMillis() + lifetimeMs));
    }

    String issueVisitorToken(String siteId, String visitorId, long lifetimeMs) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", visitorId);
        claims.addProperty("site_id", siteId);
        return issue(claims, new Grant(siteId, visitorId, System.currentTimeMillis() + lifetimeMs));
    }

    private String issue(JsonObject claims, Grant grant) {
        claims.addProperty("exp", grant.expiresAt / 1000);
        claims.addProperty("jti", randomId());
        // The SDK decodes the claims with the standard Base64 alphabet.
        Base64.Encoder encoder = Base64.getEncoder();
        String token = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8))
                + "." + randomId();
        grants.put(token, grant);
        return token;
    }

    /** The grant of a token that is known and not expired, or null. */
    Grant valid(String token) {
        Grant grant = token == null ? null : grants.get(token);
        return grant == null || grant.expired() ? null : grant;
    }

    /** The grant of a known token, expired or not, or null. */
    Grant known(String token) {
        return token == null ? null : grants.get(token);
    }

    /** Expires every token of a visitor (null: every token). */
    void expire(String visitorId) {
        for (Grant grant : grants.values()) {
            if (visitorId == null || visitorId.equals(grant.visitorId)) grant.expiresAt = 0;
        }
    }

    static String signJwt(JsonObject claims, byte[] key) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String signed = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return signed + "." + encoder.encodeToString(hmac(key, signed));
    }

    /** The claims of an HS256 JWT signed with the key and not expired, or null. */
    static JsonObject verifyJwt(String jwt, byte[] key) {
        if (jwt == null) return null;
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) return null;
        try {
            Base64.Decoder decoder = Base64.getUrlDecoder();
            JsonObject header = JsonParser.parseString(new String(decoder.decode(parts[0]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"HS256".equals(header.get("alg").getAsString())) return null;
            byte[] expected = hmac(key, parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, decoder.decode(parts[2]))) return null;
            JsonObject claims = JsonParser.parseString(new String(decoder.decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!claims.has("sub")) return null;
            if (claims.has("exp") && claims.get("exp").getAsLong() * 1000 <= System.currentTimeMillis()) return null;
            return claims;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String randomId() {
        return UUID.randomUUID().toString();
    }
}
