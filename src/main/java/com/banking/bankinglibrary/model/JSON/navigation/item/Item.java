package com.banking.bankinglibrary.model.JSON.navigation.item;

import com.banking.bankinglibrary.R;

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

    /** The icon shown while no icon URL is given. */
    public int getDefaultDrawable() {
        return R.drawable.icon_log;
    }

    public enum Type {
        DEFAULT,
        SSO
    }
}
