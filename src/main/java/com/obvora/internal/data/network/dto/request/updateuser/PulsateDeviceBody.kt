/*
 * A device description with type, language, token, OS, SDK and app versions and timezone, plus
 * four optional permission flags that default to null.
 */
package com.obvora.internal.data.network.dto.request.updateuser

data class PulsateDeviceBody(
    val type: String?,
    val language: String?,
    val token: String?,
    val osVersion: String?,
    val sdkVersion: String?,
    val appVersion: String?,
    val timezone: String?,
    val pushPermission: Boolean? = null,
    val locationPermission: Boolean? = null,
    val backgroundLocationPermission: Boolean? = null,
    val inAppPermission: Boolean? = null
)
