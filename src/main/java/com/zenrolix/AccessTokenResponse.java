/*
 * Gson target that reads the access_token field of a JSON response.
 */
package com.zenrolix;

public class AccessTokenResponse {
    @com.google.gson.annotations.SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
