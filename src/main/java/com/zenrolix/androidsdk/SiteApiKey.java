package com.zenrolix.androidsdk;

/**
 * The id and secret of a site API key.
 */
public class SiteApiKey {
    private final String id;
    private final String secret;

    public SiteApiKey(String id, String secret) {
        this.id = id;
        this.secret = secret;
    }

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }
}
