package com.zenrolix;

/**
 * Holds a single access token. getAccessToken may return null.
 */
public class AccessTokenResponse {
    @rk.c_2("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
