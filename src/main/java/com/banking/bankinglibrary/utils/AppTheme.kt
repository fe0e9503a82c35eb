/*
 * Supplies the toolbar's background and content colours from the brand colour resources, and a
 * bold default typeface for titles.
 */
package com.banking.bankinglibrary.utils

import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.banking.bankinglibrary.R

/** The app's brand colours. */
object AppTheme {
    /**
     * A getter, so the colour is read from resources through the application context on every
     * access.
     */
    val primaryColor: Int
        get() = ContextCompat.getColor(Utils.getAppContext(), R.color.banking_primary)

    val onPrimaryColor: Int
        get() = ContextCompat.getColor(Utils.getAppContext(), R.color.banking_on_primary)

    fun getToolbarBackgroundColor(): Int = primaryColor

    fun getToolbarContentColor(): Int = onPrimaryColor

    fun getTitleTypeface(): Typeface = Typeface.DEFAULT_BOLD
}
