package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

import session.AppSession;

/**
 * The Accounts feature's screen, the logged-in home until the home page's controller takes its
 * place (FeatureRouter.accountsActivity).
 */
public class AccountDetailActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.banking_account_detail, null);
        TextView welcome = findViewById(R.id.banking_account_welcome);
        welcome.setText(getString(R.string.banking_account_welcome, AppSession.getInstance().getUserId()));
        setLogoutVisibility(View.VISIBLE);
    }

    @Override
    public StaticNavigationItem getNavigationItem() {
        return StaticNavigationItem.ACCOUNTS;
    }
}
