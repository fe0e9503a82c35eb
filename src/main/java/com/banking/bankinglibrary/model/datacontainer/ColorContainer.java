package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/**
 * The branding: whether the assets are light (light theme) and the header casts a shadow.
 */
public final class ColorContainer {
    private static final ColorContainer INSTANCE = new ColorContainer();

    private ColorContainer() {
    }

    public static ColorContainer getInstance() {
        return INSTANCE;
    }

    public boolean assetIsLight() {
        return Utils.getAppContext().getResources().getBoolean(R.bool.banking_asset_is_light);
    }

    public boolean getHasShadow() {
        return Utils.getAppContext().getResources().getBoolean(R.bool.banking_header_shadow);
    }
}
