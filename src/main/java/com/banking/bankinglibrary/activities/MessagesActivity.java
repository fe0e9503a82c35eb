/*
 * Hosts MessagesFragment in its container and marks the MESSAGES navigation item as current, with
 * logout visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MessagesFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/**
 * The user's secure messages (MessagesFragment).
 */
public class MessagesActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.banking_messages_activity, null);
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // existing fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(new MessagesFragment(), R.id.banking_messages_container, false);
        }
        setLogoutVisibility(View.VISIBLE);
    }

    @Override
    public StaticNavigationItem getNavigationItem() {
        return StaticNavigationItem.MESSAGES;
    }
}
