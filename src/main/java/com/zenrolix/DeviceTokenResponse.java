/*
 * Gson target that reads the device_token field of a JSON response.
 */
package com.zenrolix;

public class DeviceTokenResponse {
    @com.google.gson.annotations.SerializedName("device_token")
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }
}
