package com.banking.bankinglibrary.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.banking.bankinglibrary.R;

/**
 * Colours of the bottom navigation: the checked item in the primary colour.
 */
public final class ColorConfig {
    private ColorConfig() {
    }

    public static ColorStateList getBottomNavColors() {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{AppTheme.INSTANCE.getPrimaryColor(),
                        ContextCompat.getColor(Utils.getAppContext(), R.color.banking_nav_unselected)});
    }

    /** The toolbar's back arrow, tinted with the given colour. */
    public static Drawable getBackIcon(int color) {
        Drawable icon = ContextCompat.getDrawable(Utils.getAppContext(), R.drawable.banking_back_icon).mutate();
        icon.setTint(color);
        return icon;
    }
}
