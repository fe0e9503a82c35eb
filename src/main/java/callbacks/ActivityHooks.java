package callbacks;

/**
 * Hooks around starting the next screen.
 */
public interface ActivityHooks {
    void applyFadeTransition();

    void markStarted();
}
