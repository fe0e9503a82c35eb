package com.banking.bankinglibrary.utils;

import android.content.res.ColorStateList;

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
}
