package callbacks;

import android.app.Activity;

/**
 * Told when a screen is destroyed.
 */
public interface LifecycleListener {
    void onDestroyed(Activity activity);
}
