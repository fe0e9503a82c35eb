package callbacks;

/**
 * Receives the action bar's items and actions sent by a screen's parts.
 */
public interface ActionCallbacks {
    boolean onActionBarItemSelected(int itemId);

    boolean onAction(int action, Object data);

    void onEventReceived(int event);
}
