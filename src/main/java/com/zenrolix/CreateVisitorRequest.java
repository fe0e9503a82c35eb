package com.zenrolix;

/**
 * Request body for creating a visitor. The constructor stores each argument unchecked, so any of
 * them may be null.
 */
public class CreateVisitorRequest {

    @rk.c_2("native_mobile_visitor") public DeviceTokenRequest nativeMobileVisitor;
    @rk.c_2("id_token") public String idToken;
    @rk.c_2("external_access_token") public String externalAccessToken;
    @rk.c_2("access_token") public String accessToken;

    public CreateVisitorRequest(DeviceTokenRequest nativeMobileVisitor, String idToken, String externalAccessToken, String accessToken) {
        this.nativeMobileVisitor = nativeMobileVisitor;
        this.idToken = idToken;
        this.externalAccessToken = externalAccessToken;
        this.accessToken = accessToken;
    }
}
