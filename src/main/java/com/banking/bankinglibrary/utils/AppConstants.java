package com.banking.bankinglibrary.utils;

/**
 * Names the app shares between its parts.
 */
public final class AppConstants {

    /** The configuration the app needs before sign-in (institution, phone, navigation). */
    public static final String PRE_LOGIN_CONFIG = "prelogin";

    private AppConstants() {
    }
}
