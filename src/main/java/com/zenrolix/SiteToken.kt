/*
 * Gson model of a site token response, read from access_token.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class SiteToken(
    @SerializedName("access_token")
    val accessToken: String?,
)
