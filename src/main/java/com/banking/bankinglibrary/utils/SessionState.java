package com.banking.bankinglibrary.utils;

/**
 * Per-session state behind the session badge.
 */
public class SessionState {
    private boolean pendingBadge;

    public boolean hasPendingBadge() {
        return pendingBadge;
    }
}
