package com.banking.bankinglibrary.utils;

/**
 * The OAuth access token of the signed-in user ("qb_oauth_token").
 */
public final class AccessTokenHandler {
    private AccessTokenHandler() {
    }

    public static void clear() {
        PreferenceStore.remove("qb_oauth_token");
    }
}
