package cleanup;

import android.app.Application;

import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.utils.InactivityTimer;

/**
 * Drops what the signed-in session left behind: the navigation state and the inactivity clock.
 */
public final class SessionCleaner {
    private SessionCleaner() {
    }

    public static void clear(Application application) {
        NavigationManager.INSTANCE.setCurrentState(null);
        InactivityTimer.getInstance().setLastActivityTime(0);
    }
}
