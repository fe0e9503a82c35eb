/*
 * Shows one account: onCreate reads the account id from the intent and calls showAccount.
 * showAccount fetches the accounts asynchronously and fills the title and balance from the
 * matching card. The search first asks AccountsHandler for non-external accounts; if nothing
 * matches or the fetch fails, it repeats once with external set. The logout item is made visible.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.core.models.response.AccountsResponseModel.AccountFeatureCardModel;

import java.util.ArrayList;
import java.util.List;

import accountsdata.AccountsHandler;
import accountswidget.AccountsPresenter;
import kotlin.Unit;

/**
 * The account chosen on the home screen (AccountsPresenter.openAccount): its name as the title and
 * its balance, from the accounts services the home screen reads.
 */
public class AccountDetailActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.banking_account_detail, null);
        showAccount(getIntent().getStringExtra(AccountsPresenter.EXTRA_ACCOUNT_ID), false);
        setLogoutVisibility(View.VISIBLE);
    }

    /** Looks the account up among the accounts at this bank, then among those at other banks. */
    private void showAccount(String accountId, boolean external) {
        new AccountsHandler().fetchAccounts(external, (accounts, error) -> {
            TextView balance = findViewById(R.id.banking_account_balance);
            if (accounts != null) {
                // The favourites, other and external lists are merged into one list, so a single
                // loop finds the id in whichever group holds it; the first match wins.
                List<AccountFeatureCardModel> all = new ArrayList<>(accounts.getFavorites());
                all.addAll(accounts.getOtherAccounts());
                all.addAll(accounts.getExternalAccounts());
                for (AccountFeatureCardModel account : all) {
                    if (account.getAccountId().equals(accountId)) {
                        setActionBarTitle(account.getName());
                        balance.setText(account.getBalance());
                        return Unit.INSTANCE;
                    }
                }
            }
            // A second miss (external already true) shows the unknown-account text, so the
            // recursion stops after at most two fetches.
            if (external) {
                balance.setText(R.string.banking_account_unknown);
            } else {
                showAccount(accountId, true);
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public StaticNavigationItem getNavigationItem() {
        return StaticNavigationItem.ACCOUNTS;
    }
}
