/*
 * Stores the results of signing in: the login flag goes to AppSession's instance, and the token
 * goes to PreferenceStore under a single key.
 */
package auth;

import com.banking.bankinglibrary.utils.PreferenceStore;

import session.AppSession;

/**
 * The sign-in's results: the login state (kept by AppSession) and the backend's session token.
 */
public final class AuthPreferences {
    private static final String AUTH_TOKEN = "AUTH_TOKEN";

    private AuthPreferences() {
    }

    public static void setLoginState(boolean loggedIn) {
        AppSession.getInstance().setLoggedIn(loggedIn);
    }

    public static void setAuthToken(String token) {
        // A null token removes the stored key rather than storing null.
        if (token == null) {
            PreferenceStore.remove(AUTH_TOKEN);
        } else {
            PreferenceStore.putString(AUTH_TOKEN, token);
        }
    }

    public static String getAuthToken() {
        return PreferenceStore.getString(AUTH_TOKEN);
    }
}
