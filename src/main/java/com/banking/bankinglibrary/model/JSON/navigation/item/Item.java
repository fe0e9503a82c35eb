/*
 * A navigation item read from configuration. Its type is DEFAULT unless the data says SSO, and a
 * fallback drawable is chosen by feature id.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;

/**
 * A configured navigation item: label, feature and icon.
 */
public class Item {
    private String label;
    private String featureId;
    private String iconUrl;
    private Type type = Type.DEFAULT;

    public String fetchLabel() {
        return label;
    }

    public String getFeatureId() {
        return featureId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Type getType() {
        return type;
    }

    /** The icon shown while no icon URL is given: each feature's own placeholder. */
    public int getDefaultDrawable() {
        // Matching ignores case. Because equalsIgnoreCase is called on the known id, a null
        // featureId matches nothing and falls through to the generic icon.
        if (StaticNavigationItem.MESSAGES.getId().equalsIgnoreCase(featureId)) {
            return R.drawable.banking_nav_messages;
        } else if (StaticNavigationItem.NYDIG.getId().equalsIgnoreCase(featureId)) {
            return R.drawable.ic_bitcoin;
        } else if (StaticNavigationItem.MORE.getId().equalsIgnoreCase(featureId)) {
            return R.drawable.banking_nav_more;
        }
        return R.drawable.icon_log;
    }

    public enum Type {
        DEFAULT,
        SSO
    }
}
