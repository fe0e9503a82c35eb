package com.zenrolix;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.Optional;

/**
 * Session fields live only in this instance and are lost with it. Only the FCM token reaches
 * SharedPreferences, through the base class.
 */
public class VisitorTokenStorage extends TokenStorage {
    private static final String logTag = "Glia:" + VisitorTokenStorage.class.getSimpleName();

    private String accessToken;
    private String visitorId;
    private String expirationDate;

    public VisitorTokenStorage(final SharedPreferences preferences) {
        super(preferences);
    }

    @Override
    public Optional<Date> getExpirationDate() {
        // The expiration is stored as a formatted string and parsed on each read. The Optional is
        // empty until a session is saved, and again after clear.
        return Optional.ofNullable(this.expirationDate).map(DateUtils::parse);
    }

    @Override
    public String getSecret() {
        // This storage keeps no secret, so callers always get null.
        return null;
    }

    @Override
    public Optional<String> getAccessToken() {
        return Optional.ofNullable(this.accessToken);
    }

    @Override
    public Optional<String> getVisitorId() {
        return Optional.ofNullable(this.visitorId);
    }

    @Override
    public void clear() {
        this.accessToken = null;
        this.visitorId = null;
        this.expirationDate = null;
    }

    @Override
    public void saveSession(final VisitorAuthentication authentication, final String fcmToken) {
        // accessToken holds the authentication's access token.
        this.accessToken = authentication.getAccessToken();
        this.visitorId = authentication.getVisitorId();
        // A newly saved session expires one day after saving.
        this.expirationDate = DateUtils.format(createDefaultExpiration());
        super.saveFcmToken(fcmToken);
    }

    @Override
    public void expire() {
        this.expirationDate = DateUtils.format(new Date());
    }
}
