/*
 * Persists visitor session data in SharedPreferences under fixed keys, using the preferences field
 * from TokenStorage. Stored data is tied to one site id, and constructing with a different id
 * wipes everything first.
 */
package com.zenrolix;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.Optional;

public class SharedPrefsVisitorStorage extends TokenStorage {

  private static final String logTag = "Glia:" + SharedPrefsVisitorStorage.class.getSimpleName();

  public SharedPrefsVisitorStorage(SharedPreferences preferences, String siteId) {
    super(preferences);
    checkSiteId(siteId);
  }

  /**
   * Clears the stored visitor data when the given site id differs from the stored one.
   */
  private void checkSiteId(String siteId) {
    String oldSiteId = preferences.getString("site_id", null);
    // On first use no id is stored, so null never equals siteId and the clear runs then too. A
    // null siteId throws NullPointerException here.
    if (!siteId.equals(oldSiteId)) {
      Logger2.info(logTag, "Site id has changed, clearing visitor data for site.");
      // clear and the new site_id share one editor, and SharedPreferences applies clear first, so
      // the new id survives it.
      preferences.edit().clear().putString("site_id", siteId).apply();
    }
  }

  @Override
  public void saveSession(VisitorAuthentication visitor, String refreshedToken) {
    preferences.edit()
        .putString("visitor_access_token", visitor.getAccessToken())
        .putString("visitor_id", visitor.getVisitorId())
        .putString("access_token_expires_at",
            DateUtils.format(createDefaultExpiration()))
        .apply();
    saveFcmToken(refreshedToken);
    // A null secret is skipped, which keeps the previously stored secret.
    setSecret(visitor.getSecret());
  }

  @Override
  public Optional<Date> getExpirationDate() {
    return Optional.ofNullable(preferences.getString("access_token_expires_at", null))
        .map(DateUtils::parse);
  }

  @Override
  public String getSecret() {
    return preferences.getString("secret", null);
  }

  public void setSecret(String secret) {
    if (secret == null) {
      return;
    }
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("secret", secret);
    editor.apply();
  }

  @Override
  public Optional<String> getAccessToken() {
    return Optional.ofNullable(preferences.getString("visitor_access_token", null));
  }

  @Override
  public Optional<String> getVisitorId() {
    return Optional.ofNullable(preferences.getString("visitor_id", null));
  }

  @Override
  public void clear() {
    // This also removes site_id, so the next construction finds no id, clears again and then
    // stores the id.
    preferences.edit().clear().apply();
  }
}
