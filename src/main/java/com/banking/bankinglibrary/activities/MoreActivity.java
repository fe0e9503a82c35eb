package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Utils;

/**
 * The More feature's screen: the app's features that the bottom navigation doesn't hold, each
 * opening its screen. Up (and back) goes to the feature shown before More.
 */
public class MoreActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.banking_more_activity, null);
        findViewById(R.id.banking_more_account_preferences).setOnClickListener(
                v -> onActionBarItemSelected(R.id.app_header_account_preferences));
        setLogoutVisibility(View.VISIBLE);
    }

    /** The shell sends the up arrow as a back key. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        String before = Utils.getPreviousFeatureId();
        Item item = before != null ? NavigationManager.INSTANCE.findItemById(before) : null;
        if (item != null) {
            navigateAfterReset(item);
        }
        finish();
        return true;
    }

    @Override
    public StaticNavigationItem getNavigationItem() {
        return StaticNavigationItem.MORE;
    }
}
