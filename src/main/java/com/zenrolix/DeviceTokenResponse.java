package com.zenrolix;

/**
 * Holds a single device token. getDeviceToken may return null.
 */
public class DeviceTokenResponse {
    @rk.c_2("device_token")
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }
}
