package bottomnav;

import android.view.MenuItem;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/**
 * Bottom navigation helpers: badge counts, icons and whether More is selected.
 */
public final class BottomNavHelper {
    private static boolean moreSelected;

    private BottomNavHelper() {
    }

    /** The Messages item carries the notification count; other items have none. */
    public static int getBadgeCount(Item item) {
        if (item != null && StaticNavigationItem.MESSAGES.getId().equalsIgnoreCase(item.getFeatureId())) {
            return IFSActivityController.getTotalBadgeCount();
        }
        return 0;
    }

    public static boolean isMoreSelected() {
        return moreSelected;
    }

    public static void setMoreSelected(boolean selected) {
        moreSelected = selected;
    }

    /** Shows the item's default icon (this app configures no icon URLs). */
    public static void loadIcon(String iconUrl, MenuItem menuItem, int defaultDrawable) {
        menuItem.setIcon(defaultDrawable);
    }
}
