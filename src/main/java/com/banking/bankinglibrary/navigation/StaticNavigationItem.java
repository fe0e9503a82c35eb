/*
 * Lists the app's fixed features, each with an id and a string resource for its label.
 * NavigationManager compares the id with a configured item's featureId, ignoring case. getType
 * reports DEFAULT for every constant.
 */
package com.banking.bankinglibrary.navigation;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;

/**
 * The features a screen belongs to, matched to the configured items by feature id.
 */
public enum StaticNavigationItem {
    ACCOUNTS("Accounts", R.string.banking_nav_accounts),
    MESSAGES("Messages", R.string.banking_nav_messages),
    MORE("More", R.string.banking_nav_more),
    NYDIG("Nydig", R.string.banking_nav_nydig);

    /**
     * Matching ignores case, so a configured featureId of "accounts" still finds ACCOUNTS.
     */
    private final String id;
    private final int labelResourceId;

    StaticNavigationItem(String id, int labelResourceId) {
        this.id = id;
        this.labelResourceId = labelResourceId;
    }

    public String getId() {
        return id;
    }

    public int getLabelResourceId() {
        return labelResourceId;
    }

    public Item.Type getType() {
        return Item.Type.DEFAULT;
    }
}
