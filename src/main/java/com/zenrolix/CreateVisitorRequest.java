/*
 * Gson request body for creating a visitor, carrying the device-token wrapper and three token
 * strings. GliaApiClient.authenticateVisitor fills external_access_token from its accessToken
 * argument and access_token from its apiToken argument.
 */
package com.zenrolix;

public class CreateVisitorRequest {

    @com.google.gson.annotations.SerializedName("native_mobile_visitor") public DeviceTokenRequest nativeMobileVisitor;
    @com.google.gson.annotations.SerializedName("id_token") public String idToken;
    @com.google.gson.annotations.SerializedName("external_access_token") public String externalAccessToken;
    @com.google.gson.annotations.SerializedName("access_token") public String accessToken;

    public CreateVisitorRequest(DeviceTokenRequest nativeMobileVisitor, String idToken, String externalAccessToken, String accessToken) {
        this.nativeMobileVisitor = nativeMobileVisitor;
        this.idToken = idToken;
        this.externalAccessToken = externalAccessToken;
        this.accessToken = accessToken;
    }
}
