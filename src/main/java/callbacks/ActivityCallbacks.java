package callbacks;

/**
 * What a screen's parts may ask of its action bar.
 */
public interface ActivityCallbacks {
    void setLogoutVisibility(int visibility);

    void setActionBarEnabled(boolean enable);

    void onSessionTimeout(int key);
}
