/*
 * Base for visitor session storage: subclasses keep the access token, visitor id and expiration,
 * while this class keeps the FCM token in shared preferences under one fixed key.
 */
package com.zenrolix;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.Optional;

public abstract class TokenStorage {
    protected SharedPreferences preferences;

    public TokenStorage(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    abstract public String getSecret();

    abstract public Optional<Date> getExpirationDate();

    abstract public Optional<String> getAccessToken();

    abstract public Optional<String> getVisitorId();

    abstract public void clear();

    abstract public void saveSession(final VisitorAuthentication authentication, final String fcmToken);

    public Optional<String> getFcmToken() {
        return Optional.ofNullable(preferences.getString("visitor_fcm_token", null));
    }

    public void saveFcmToken(String fcmToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("visitor_fcm_token", fcmToken);
        // apply writes to disk asynchronously but updates the in-memory values at once, so an
        // immediate getFcmToken sees the new token.
        editor.apply();
    }

    // One day from now
    public Date createDefaultExpiration() {
        // 86,400,000 ms is 24 × 60 × 60 × 1000, one day added to the current time.
        return new Date(System.currentTimeMillis() + 86400000L);
    }

    /**
     * Completeness checks only presence, so a session with an expiration date already in the past
     * still counts as complete.
     */
    public boolean isComplete() {
        return getAccessToken().isPresent() && getVisitorId().isPresent() && getExpirationDate().isPresent();
    }

    public void expire() {

    }
}
