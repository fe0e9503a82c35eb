/*
 * Gson body carrying a site API key id and secret under api_key_id and api_key_secret, each set
 * once.
 */
package com.zenrolix;

public class SiteApiCredentials {

    public SiteApiCredentials(String key, String secret){
        this.apiKeyId = key;
        this.apiKeySecret = secret;
    }

    @com.google.gson.annotations.SerializedName("api_key_id")
    private final String apiKeyId;
    @com.google.gson.annotations.SerializedName("api_key_secret")
    private final String apiKeySecret;
}
