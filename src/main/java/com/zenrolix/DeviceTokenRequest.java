/*
 * Request body that Gson serializes to a JSON object holding one device_token string.
 */
package com.zenrolix;

public class DeviceTokenRequest {

    @com.google.gson.annotations.SerializedName("device_token")
    public String deviceToken;

    public DeviceTokenRequest(final String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
