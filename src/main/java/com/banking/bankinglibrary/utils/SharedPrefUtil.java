/*
 * Each call looks the preferences file up by name through the application context. Writes use
 * apply, so they take effect in memory at once and reach disk later.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of the app's stored preferences (the file PreferenceStore uses).
 */
public final class SharedPrefUtil {

    private SharedPrefUtil() {
    }

    private static SharedPreferences prefs() {
        return Utils.getAppContext().getSharedPreferences("banking_preferences", Context.MODE_PRIVATE);
    }

    public static void setPreferences(final String key, final boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setPreferences(final String key, final String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getPreferences(final String key) {
        return prefs().getBoolean(key, false);
    }

    /**
     * Unlike getPreferences, which reads false both for a stored false and for an absent key, this
     * tells the two apart.
     */
    public static boolean isKeyExists(final String key) {
        return prefs().contains(key);
    }

    public static String getStringForKey(final String key) {
        return prefs().getString(key, null);
    }
}
