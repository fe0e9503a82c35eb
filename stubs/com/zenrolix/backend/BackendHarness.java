// Stand-in for the engagement SDK's backend: starts it with one site and gives the SDK settings that reach it.
package com.zenrolix.backend;

import java.io.Closeable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A started backend with one site: an API key, an application token, masking regexes, file
 * senders, observation rates, the locales "en-US" (the default) and "de-DE", an operator and an
 * open queue. The SDK reaches
 * it with region {@link #REGION} and {@link #baseDomain()}; the JVM needs
 * -Djdk.net.hosts.file pointing at a file that maps the four hosts of {@link ZenBackend#DOMAIN}
 * to 127.0.0.1 (the pom's surefire argLine gives src/test/hosts).
 */
public final class BackendHarness implements Closeable {
    /** The one region whose domain the SDK takes from its config's base domain. */
    public static final String REGION = "acceptance";

    public final ZenBackend backend;
    public final Site site;
    public final String siteId;
    public final String apiKeyId;
    public final String apiKeySecret;
    public final String appToken;
    /** An operator of the site who takes text, audio and video, and an open queue "Support". */
    public final String operatorId;
    public final String queueId;

    private BackendHarness(ZenBackend backend) {
        this.backend = backend;
        this.siteId = UUID.randomUUID().toString();
        this.site = backend.addSite(siteId)
                .setAllowedFileSenders(true, false)
                .setMaskingRegexes("\\b\\d{4}[ -]?\\d{4}[ -]?\\d{4}[ -]?\\d{4}\\b", "\\b\\d{3}-\\d{2}-\\d{4}\\b")
                .setObservationFps(5, 15)
                .setDefaultLocale("en-US")
                .putLocale("en-US", strings("Chat", "Call", "Close"))
                .putLocale("de-DE", strings("Chat", "Anruf", "Schließen"));
        this.apiKeyId = UUID.randomUUID().toString();
        this.apiKeySecret = site.addApiKey(apiKeyId);
        this.appToken = site.addAppToken();
        this.operatorId = backend.engagements().addOperator(siteId, "Olivia Operator", "text", "audio", "video");
        this.queueId = backend.queues().addQueue(siteId, "Support");
    }

    public static BackendHarness start() {
        return new BackendHarness(ZenBackend.start());
    }

    public String region() {
        return REGION;
    }

    /** GliaConfig's base domain: the stand-in's domain with its port. */
    public String baseDomain() {
        return backend.baseDomain();
    }

    /** A JWT the site accepts for authenticating the visitor as this person. */
    public String jwt(String subject) {
        return site.signJwt(subject);
    }

    @Override
    public void close() {
        backend.close();
    }

    private static Map<String, String> strings(String chat, String call, String close) {
        Map<String, String> strings = new LinkedHashMap<>();
        strings.put("chat.title", chat);
        strings.put("call.title", call);
        strings.put("general.close", close);
        return strings;
    }
}
