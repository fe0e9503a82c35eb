/*
 * Holds one push destination as exchanged with the notification service. It is parsed as an array
 * from the destinations response, and a whole instance is serialized as the update body, with
 * clientId added.
 */
package com.banking.bankinglibrary.notifications.ns;

/**
 * A device registered with the notification service to receive pushes.
 */
public class Destination {

    /**
     * id has no setter, so it comes only from parsed JSON. NSCoordinator.saveDestination stores it
     * as this device's destination id.
     */
    private String id;
    private String deviceToken;
    private String platform;
    private String appVersion;
    private String osVersion;

    public String getId() {
        return id;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(final String deviceTokenX) {
        deviceToken = deviceTokenX;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(final String platformX) {
        platform = platformX;
    }

    public void setAppVersion(final String appVersionX) {
        appVersion = appVersionX;
    }

    public void setOsVersion(final String osVersionX) {
        osVersion = osVersionX;
    }
}
