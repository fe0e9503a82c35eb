package com.banking.bankinglibrary.utils;

/**
 * A pending item that adds one to the badge count; off in this app.
 */
public final class PendingBadgeState {
    private PendingBadgeState() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean hasPending() {
        return false;
    }
}
