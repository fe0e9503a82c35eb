// Stand-in for the engagement SDK's backend: site tokens from API keys, site settings and visitor-app locales.
package com.zenrolix.backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;

/** POST sites/tokens, GET sites/{site_id}, GET visitor_app/sites/{site_id}/locales/{locale}/mobile. */
final class SiteRoutes {
    private SiteRoutes() {
    }

    static void install(ZenBackend backend) {
        Routes api = backend.api();

        // {api_key_id, api_key_secret} -> {access_token}: a site token that may create visitors.
        api.on("POST", "sites/tokens", call -> {
            JsonObject body = call.json();
            String keyId = body == null ? null : string(body, "api_key_id");
            String secret = body == null ? null : string(body, "api_key_secret");
            if (keyId == null || secret == null) return Routes.error(400, "api_key_id and api_key_secret are required");
            for (Site site : backend.sites()) {
                if (secret.equals(site.apiKeys.get(keyId))) {
                    JsonObject token = new JsonObject();
                    token.addProperty("access_token", backend.tokens.issueSiteToken(site.id, keyId, backend.siteTokenLifetimeMs));
                    token.addProperty("token_type", "Bearer");
                    token.addProperty("expires_in", backend.siteTokenLifetimeMs / 1000);
                    return Routes.json(201, token);
                }
            }
            return Routes.error(401, "unknown API key or wrong secret");
        });

        // The site's settings, for a site token or a token of one of its visitors.
        api.on("GET", "sites/{site_id}", call -> {
            Site site = backend.site(call.param("site_id"));
            Tokens.Grant grant = backend.tokens.valid(call.bearer());
            if (grant == null) return Routes.error(401, "a valid Bearer token is required");
            if (site == null) return Routes.error(404, "no such site");
            if (!site.id.equals(grant.siteId)) return Routes.error(403, "token of another site");
            return Routes.json(200, site.toJson());
        });

        // A flat map of strings; 304 when not modified since If-Modified-Since, 404 for an unknown locale.
        api.on("GET", "visitor_app/sites/{site_id}/locales/{locale}/mobile", call -> {
            Site site = backend.site(call.param("site_id"));
            Site.Locale locale = site == null ? null : site.locales.get(call.param("locale"));
            if (locale == null) return Routes.error(404, "no such locale");
            long modifiedSecond = locale.lastModified / 1000 * 1000;
            Long since = parseHttpDate(call.header("If-Modified-Since"));
            if (since != null && modifiedSecond <= since) {
                return new MockResponse().setResponseCode(304);
            }
            JsonObject strings = new JsonObject();
            for (Map.Entry<String, String> entry : locale.strings.entrySet()) {
                strings.addProperty(entry.getKey(), entry.getValue());
            }
            return Routes.json(200, strings).setHeader("Last-Modified", httpDate(modifiedSecond));
        });
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && body.get(name).isJsonPrimitive() ? body.get(name).getAsString() : null;
    }

    private static SimpleDateFormat httpFormat() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    static String httpDate(long millis) {
        return httpFormat().format(new Date(millis));
    }

    static Long parseHttpDate(String value) {
        if (value == null) return null;
        try {
            return httpFormat().parse(value.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
