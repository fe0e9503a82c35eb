/*
 * Derives every service address from one domain supplied by a subclass, and holds the SDK
 * configuration. Most URLs are fixed prefixes in front of that domain, while the STUN and TURN
 * addresses are fixed.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.GliaConfig;

public abstract class SiteUrlProvider {
    private final GliaConfig config;

    public SiteUrlProvider(GliaConfig config) {
        this.config = config;
    }

    /**
     * The only abstract member. Every derived URL except STUN and TURN changes with it.
     */
    public abstract String getDomain();

    public String getApiUrl() {
        return "https://api." + getDomain();
    }

    public GliaConfig getConfig() {
        return config;
    }

    /**
     * Empty by default. The method is not final, so a subclass can add servers, and those are
     * passed first to the concatenation in getIceServers.
     */
    public String[] getExtraIceServers() {
        return new String[]{};
    }

    public String getClientLoggerUrl() {
        return "https://client-logger." + getDomain();
    }

    public String getOmnibrowseUrl() {
        return "https://omnibrowse." + getDomain();
    }

    public String getPubSubUrl() {
        return "wss://pubsub." + getDomain() + "/" + "notifications" + "/" + "websocket";
    }

    /**
     * A fixed public STUN address that does not depend on getDomain().
     */
    public String getStunUrl() {
        return "stun:stun.l.google.com:19302";
    }


    // TURN servers are always on a fixed domain, independent of getDomain()
    public String[] getIceServers() {
        return ArrayUtils.concat(
                getExtraIceServers(),
                new String[]{
                        "turn:turn.media.example:443?transport=udp",
                        "turn:turn.media.example:443?transport=tcp",
                        "turn:turn2.media.example:443?transport=udp",
                        "turn:turn2.media.example:443?transport=tcp",
                        "turn:turn3.media.example:443?transport=udp",
                        "turn:turn3.media.example:443?transport=tcp",
                        "turn:turn3.media.example:443?transport=tcp"
                }
        );
    }
}
