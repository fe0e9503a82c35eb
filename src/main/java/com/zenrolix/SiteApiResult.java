package com.zenrolix;

/**
 * The site token the backend gives for a site API key.
 */
public class SiteApiResult {
    @com.google.gson.annotations.SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
