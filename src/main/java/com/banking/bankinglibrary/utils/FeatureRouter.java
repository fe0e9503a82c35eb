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
        Intent intent = new Intent(activity, accountsActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

    /** Opens Accounts from the account preferences screen, which closes when finish is set. */
    public static void openAccountsFromPreferences(TradeRouterInterface router, Activity activity, Bundle extras,
                                                   boolean finish, boolean refresh, boolean clearTop) {
        openAccounts(router, activity, extras);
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
