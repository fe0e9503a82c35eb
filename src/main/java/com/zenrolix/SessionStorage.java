/*
 * Holds the visitor's session data and authentication flags, and routes token reads and writes to
 * one of two TokenStorage backends built on the same SharedPreferences. Every visitor id change,
 * including the one in the constructor, reselects the active backend, so callers go through
 * getStorage rather than keeping a backend. The lock, behaviour and authentication flags are plain
 * setters and getters with no checks, and only sessionLocked is volatile.
 */
package com.zenrolix;

import android.content.SharedPreferences;

import com.zenrolix.androidsdk.visitor.Authentication;

import java.util.Date;
import java.util.Objects;
import java.util.Optional;

/**
 * Holds visitor session state. Storage is chosen from the visitor ID: prefs storage when it is
 * null, in-memory storage otherwise.
 */
public class SessionStorage {
    private static final String TAG = "Glia:" + SessionStorage.class.getSimpleName();

    private String visitorId;
    private String deviceToken;
    public final TokenStorage inMemoryStorage;
    public final TokenStorage prefsStorage;
    /**
     * Public and mutable, but getStorage throws NullPointerException if it is ever null.
     */
    public TokenStorage activeStorage;

    private boolean authenticating = false;
    private boolean authenticatedExternally = false;
    private volatile boolean sessionLocked = false;
    private Authentication.Behavior authenticationBehavior = Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT;

    public void setDeviceToken(String token) {
        deviceToken = token;
        // Selection depends only on visitorId, so a new device token never changes the active
        // backend.
        selectStorage();
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
        selectStorage();
    }

    public void saveAuthentication(VisitorAuthentication authentication, String fcmToken) {
        authenticating = authentication.getAuthenticatedExternally();
        // Writes to whichever backend is active at this moment, then unlocks the session.
        getStorage().saveSession(authentication, fcmToken);
        setSessionLocked(false);
    }

    public void clearSession() {
        authenticating = false;
        // Setting a null ID also switches active storage to prefs storage.
        setVisitorId(null);
        // Both backends are wiped after the switch, so neither keeps the old session.
        prefsStorage.clear();
        inMemoryStorage.clear();
    }

    public void clearTransientSession() {
        authenticating = false;
        // Only the in-memory backend is wiped; the prefs data and the choice of active backend
        // stay as they are.
        inMemoryStorage.clear();
    }

    public void setSessionLocked(boolean sessionLocked) {
        this.sessionLocked = sessionLocked;
    }

    public void setAuthenticationBehavior(Authentication.Behavior authenticationBehavior) {
        this.authenticationBehavior = authenticationBehavior;
    }

    public SessionStorage(String visitorId, SharedPreferences pref, String siteId) {
        // Both backends exist before setVisitorId runs, so the initial selection always has a
        // target.
        inMemoryStorage = new VisitorTokenStorage(pref);
        prefsStorage = new SharedPrefsVisitorStorage(pref, siteId);
        setVisitorId(visitorId);
    }

    private void selectStorage() {
        activeStorage = visitorId == null ? prefsStorage : inMemoryStorage;
    }

    public TokenStorage getStorage() {
        Objects.requireNonNull(activeStorage);
        return activeStorage;
    }

    public Authentication.Behavior getAuthenticationBehavior() {
        return authenticationBehavior;
    }

    public Optional<String> getMemoryVisitorId() {
        return prefsStorage.getAccessToken();
    }

    public Optional<String> getStoredAccessToken() {
        return getStorage().getFcmToken();
    }

    public Optional<Date> getAuthExpiry() {
        return getStorage().getExpirationDate();
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getStoredVisitorId() {
        return visitorId;
    }

    public String getSecretKey() {
        return getStorage().getSecret();
    }

    public Optional<String> getOptionalAccessToken() {
        return getStorage().getAccessToken();
    }

    public Optional<String> getOptionalVisitorId() {
        return getStorage().getVisitorId();
    }

    public boolean isAuthenticatedExternally() {
        return authenticatedExternally;
    }

    public void setAuthenticatedExternally(boolean authenticatedExternally) {
        this.authenticatedExternally = authenticatedExternally;
    }

    /**
     * The visitor's JWT, kept under the visitor id.
     */
    public String getAccessToken() {
        return visitorId;
    }

    /**
     * The JWT's secret, kept under the device token.
     */
    public String getSecret() {
        return deviceToken;
    }

    public boolean isSessionLocked() {
        return sessionLocked;
    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    public void clearStorage() {
        // Expires only the active backend, unlike clearSession, which clears both.
        getStorage().expire();
    }
}
