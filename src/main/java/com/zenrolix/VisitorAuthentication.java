/*
 * Gson model of the visitor authentication response. The constructor sets the id, token and
 * external flag but leaves secret null unless it is deserialized.
 */
package com.zenrolix;

public class VisitorAuthentication {
    @com.google.gson.annotations.SerializedName("id")
    private String visitorId;

    @com.google.gson.annotations.SerializedName("access_token")
    private String accessToken;

    @com.google.gson.annotations.SerializedName("authenticated_externally")
    private boolean authenticatedExternally;

    @com.google.gson.annotations.SerializedName("secret")
    private String secret;

    public VisitorAuthentication(String id, String accessToken, boolean authenticatedExternally) {
        this.visitorId = id;
        this.accessToken = accessToken;
        this.authenticatedExternally = authenticatedExternally;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getBearerToken() {
        // Built by string concatenation, so a null token gives the text Bearer null.
        return "Bearer " + accessToken;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean getAuthenticatedExternally() {
        return authenticatedExternally;
    }

    public String getAuthHeader() {
        return getBearerToken();
    }

    public boolean isExternallyAuthenticated() {
        return authenticatedExternally;
    }
}
