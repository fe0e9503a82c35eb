/*
 * Gives static access to the application instance, resource lookups and flags read from boolean
 * resources. It also holds process-wide fields: the current and previous feature ids, a reselect
 * flag and a money-sent counter, which last only as long as the process. onUserInteraction ties
 * this class to InactivityTimer, and setSessionActive writes AppSession's login flag.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.banking.BankingApplication;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;

import config.ConfigLoader;
import session.AppSession;

/**
 * App-wide helpers: the application context, resources, feature ids and switches.
 */
public final class Utils {
    private static String currentFeatureId;
    private static String previousFeatureId;
    private static boolean navItemReselected;
    private static int moneySentCount;

    private Utils() {
    }

    /**
     * The resource helpers below and the preference classes read through this application
     * instance.
     */
    public static Context getAppContext() {
        return BankingApplication.getInstance();
    }

    public static String getResourceString(int resId) {
        return getAppContext().getString(resId);
    }

    public static String getString(int resId) {
        return getResourceString(resId);
    }

    public static int getInteger(int resId) {
        return getAppContext().getResources().getInteger(resId);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /** Calls the number (the caller holds CALL_PHONE). */
    public static void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        // Starting an activity from the application context rather than from an activity needs
        // NEW_TASK, else startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    public static String getCurrentFeatureId() {
        return currentFeatureId;
    }

    public static void setCurrentFeatureId(String featureId) {
        currentFeatureId = featureId;
    }

    /**
     * Matches the id FeatureRouter sets when it opens Accounts.
     */
    public static String getDefaultFeatureId() {
        return "Accounts";
    }

    /** The language code labels are shown in: the device's when the app has it, else English. */
    public static String getSupportedLocale() {
        String language = java.util.Locale.getDefault().getLanguage();
        // The test is a substring match on the resource text, e.g. with "en,fr" a French device
        // gives "fr" and a German one gives "en".
        return getAppContext().getString(R.string.banking_supported_locales).contains(language) ? language : "en";
    }

    public static String getFormattedString(int resId, Object... args) {
        // The args fill the resource's placeholders in order, e.g. "%1$s" gets args[0].
        return getAppContext().getString(resId, args);
    }

    /** Records a payment that the Greenlight SDK reports as sent. */
    @VisibleForTesting
    public static void onMoneySent() {
        // The count lasts for the life of the process; nothing here stores or resets it.
        moneySentCount++;
    }

    public static int getMoneySentCount() {
        return moneySentCount;
    }

    public static String getPreviousFeatureId() {
        return previousFeatureId;
    }

    public static void setPreviousFeatureId(String featureId) {
        previousFeatureId = featureId;
    }

    public static void setNavItemReselected(boolean reselected) {
        navItemReselected = reselected;
    }

    public static void setSessionActive(boolean active) {
        // Writes through to AppSession, whose login flag AuthState and AuthTokenManager read.
        AppSession.getInstance().setLoggedIn(active);
    }

    public static void setStatusBarColor(Window window, int color) {
        window.setStatusBarColor(color);
    }

    public static boolean isAppInForeground() {
        // The process counts as foreground in STARTED or RESUMED; ForegroundChecker.isInBackground
        // returns the negation of this.
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /** Whether the institution's configuration asks to block screenshots. */
    public static boolean isSecureScreen() {
        FISpecificConfiguration config = ConfigLoader.load(FISpecificConfiguration.class);
        // A missing configuration leaves screenshots allowed.
        return config != null && config.isSecureScreen();
    }

    public static int getPendingBadgeCount() {
        return 0;
    }

    public static boolean isSessionBadgeEnabled() {
        return getAppContext().getResources().getBoolean(R.bool.banking_session_badge_enabled);
    }

    public static boolean isLogoutWorkerEnabled() {
        return getAppContext().getResources().getBoolean(R.bool.banking_logout_worker_enabled);
    }

    public static boolean isWebViewReattachEnabled() {
        return getAppContext().getResources().getBoolean(R.bool.banking_webview_reattach_enabled);
    }

    /** Whether screens use the modern look (title typeface and the like). */
    public static boolean isModernUIEnabled() {
        return getAppContext().getResources().getBoolean(R.bool.banking_modern_ui_enabled);
    }

    /** A touch or an edit counts as activity: the inactivity timer starts again. */
    public static void onUserInteraction() {
        // Both steps are needed. The timestamp feeds hasTimedOut, and restart cancels the pending
        // expiry and posts a new one for the full timeout. For example, with 300 seconds
        // configured, expiry moves to 300 s after this touch.
        InactivityTimer.getInstance().onUserInteraction();
        InactivityTimer.getInstance().restart();
    }
}
