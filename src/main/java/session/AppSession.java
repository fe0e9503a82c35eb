/*
 * Keeps one shared instance holding the user's id, type and widget mode in memory. The login flag
 * is not kept in memory: each call reads it from or writes it to PreferenceStore under
 * "LOGIN_STATUS". The id and type start as empty strings.
 */
package session;

import com.banking.bankinglibrary.utils.PreferenceStore;

/**
 * The signed-in session: the one login state (stored as "LOGIN_STATUS"), the user and the mode.
 */
public final class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    private String userId = "";
    private String userType = "";
    private boolean widgetMode;
    private boolean forceLogoutPending;

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return PreferenceStore.getBoolean("LOGIN_STATUS");
    }

    public void setLoggedIn(boolean loggedIn) {
        PreferenceStore.putBoolean("LOGIN_STATUS", loggedIn);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isWidgetMode() {
        return widgetMode;
    }

    public void setWidgetMode(boolean widgetMode) {
        this.widgetMode = widgetMode;
    }

    public boolean isForceLogoutPending() {
        return forceLogoutPending;
    }
}
