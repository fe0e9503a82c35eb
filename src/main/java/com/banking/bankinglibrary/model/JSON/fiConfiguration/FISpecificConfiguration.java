/*
 * A Gson data class for the pre-login configuration; its fields are filled by name from the JSON
 * and read back through the getters.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.navigation.item.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The institution's pre-login configuration, as the backend's config/prelogin gives it.
 */
public class FISpecificConfiguration {
    private String fiid;
    /**
     * Null when the JSON has no phone; the login screen checks for this before calling.
     */
    private Phone phone;
    /**
     * Zero when the JSON omits it.
     */
    private int sessionTimeoutSeconds;
    private boolean secureScreen;
    /**
     * Starts as an empty list, which stays in place when the JSON omits navigation.
     */
    private List<Item> navigation = new ArrayList<>();

    public String getFiid() {
        return fiid;
    }

    public Phone getPhone() {
        return phone;
    }

    public int getSessionTimeoutSeconds() {
        return sessionTimeoutSeconds;
    }

    public boolean isSecureScreen() {
        return secureScreen;
    }

    /** The bottom navigation items, in order. */
    public List<Item> getNavigation() {
        return navigation;
    }

    public static class Phone {
        private String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }
}
