/*
 * Each call opens the private "banking_preferences" file through the application context and reads
 * or writes one key. SharedPrefUtil uses the same file, so a key written by either class is seen
 * by both. Writes use apply, so they take effect in memory at once, reach disk asynchronously and
 * report no result.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in one SharedPreferences file.
 */
public final class PreferenceStore {
    private PreferenceStore() {
    }

    private static SharedPreferences prefs() {
        return Utils.getAppContext().getSharedPreferences("banking_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Absent keys read as 0, false or null, so a stored 0 and a missing key look the same.
     */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
