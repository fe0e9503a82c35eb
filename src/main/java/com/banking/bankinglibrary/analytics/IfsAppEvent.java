package com.banking.bankinglibrary.analytics;

/**
 * Analytics events of the activity shell.
 */
public enum IfsAppEvent {
    LOGOUT_FROM_ACTIONBAR,
    CALL,
    TRACK_ACCOUNT_PREFERENCES_TAP_EDIT
}
