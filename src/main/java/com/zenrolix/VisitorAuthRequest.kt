/*
 * Gson request body for visitor authentication, with nullable fields named native_mobile_visitor,
 * id_token, external_access_token and secret.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

class VisitorAuthRequest(
    @SerializedName("native_mobile_visitor") private var nativeMobileVisitor: DeviceTokenRequest?,
    @SerializedName("id_token") private var idToken: String?,
    @SerializedName("external_access_token") private var externalAccessToken: String?,
    @SerializedName("secret") private var secret: String?
)
