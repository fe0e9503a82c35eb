package com.banking.bankinglibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.NavigationState;
import com.banking.home.controllers.HomePageController;

import bottomnav.BottomNavHelper;
import router.TradeRouterInterface;

/**
 * Opens the Accounts feature, the logged-in home.
 */
public final class FeatureRouter {
    /** The screen that shows the Accounts feature: the home page. */
    public static Class<? extends Activity> accountsActivity = HomePageController.class;

    private FeatureRouter() {
    }

    public static void openAccounts(TradeRouterInterface router, Activity activity, Bundle extras) {
        openAccounts(activity, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static void openAccounts(Activity activity, Bundle extras, int flags) {
        Intent intent = new Intent(activity, accountsActivity);
        intent.addFlags(flags);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Utils.setCurrentFeatureId("Accounts");
        BottomNavHelper.setMoreSelected(false);
        NavigationManager.INSTANCE.setCurrentState(new NavigationState.Builder(activity)
                .setItem(NavigationManager.INSTANCE.findItemById("Accounts"))
                .setDestination(accountsActivity)
                .build());
        activity.startActivity(intent);
    }

    /**
     * Opens Accounts from the account preferences screen, which closes when finish is set. With clearTop
     * the Accounts already open is brought back with the screens above it closed; with refresh it is made
     * anew (and loads again), else it stays as it was.
     */
    public static void openAccountsFromPreferences(TradeRouterInterface router, Activity activity, Bundle extras,
                                                   boolean finish, boolean refresh, boolean clearTop) {
        openAccounts(activity, extras, (clearTop ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0)
                | (refresh ? 0 : Intent.FLAG_ACTIVITY_SINGLE_TOP));
        if (finish) {
            activity.finish();
        }
    }

    /** The Accounts screen is already shown: its parts reload. */
    public static void refreshAccounts(TradeRouterInterface router, Activity activity, Bundle extras, boolean full) {
        if (activity instanceof IFSActivityController) {
            ((IFSActivityController) activity).refreshFragments();
        }
    }
}
