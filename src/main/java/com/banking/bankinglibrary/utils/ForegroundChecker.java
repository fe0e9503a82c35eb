package com.banking.bankinglibrary.utils;

import android.content.Context;

/**
 * Whether the app is in the background and asked to close.
 */
public final class ForegroundChecker {
    private static boolean closeRequested;

    private ForegroundChecker() {
    }

    public static boolean isInBackground(Context context) {
        return !Utils.isAppInForeground();
    }

    public static boolean isCloseRequested() {
        return closeRequested;
    }
}
