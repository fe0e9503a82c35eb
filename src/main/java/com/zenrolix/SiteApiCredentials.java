package com.zenrolix;

/**
 * Holds only a key id and a secret, and exposes no getters.
 */
public class SiteApiCredentials {

    public SiteApiCredentials(String key, String secret){
        this.apiKeyId = key;
        this.apiKeySecret = secret;
    }

    @rk.c_2("api_key_id")
    private final String apiKeyId;
    @rk.c_2("api_key_secret")
    private final String apiKeySecret;
}
