package com.banking.bankinglibrary.utils;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;

import config.ConfigLoader;
import session.AppSession;

/**
 * Reads the login state and what it allows.
 */
public final class AuthState {
    private AuthState() {
    }

    public static boolean isAuthenticated() {
        return AppSession.getInstance().isLoggedIn();
    }

    /** Calls are allowed once the institution's configuration gives a phone number. */
    public static boolean isCallAllowed() {
        FISpecificConfiguration config = ConfigLoader.load(FISpecificConfiguration.class);
        return config != null && config.getPhone() != null;
    }
}
