package com.banking.bankinglibrary.analytics;

/**
 * Analytics events of the activity shell.
 */
public enum IfsAppEvent {
    LOGOUT_FROM_ACTIONBAR,
    CALL
}
