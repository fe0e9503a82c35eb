/*
 * Draws the home toolbar as a padded row holding one text view. The view switches between a
 * backend action label with no icon and a local item with a leading icon and a title.
 */
package com.banking.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.ActionModel

/** The home screen's toolbar row: it shows the backend's toolbar action, or an item in its place. */
class HomePageToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    /** An item the toolbar shows: its title and icon. */
    data class ToolbarItem(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int)

    val itemView = TextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        /**
         * Converts 8dp to pixels for the gap between icon and title, so 16 px at density 2.0.
         */
        compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
    }

    init {
        // Uses 12dp on every side, which is 24 px at density 2.0.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(itemView)
    }

    fun showAction(action: ActionModel) {
        // Clears any icon left by showItem so an action never keeps a stale item icon. A null
        // label shows as empty text.
        itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        itemView.text = action.label?.getStringForLocale(Utils.getSupportedLocale())
    }

    fun showItem(item: ToolbarItem) {
        // The icon goes on the start edge, which is the left or the right side depending on layout
        // direction.
        itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        itemView.setText(item.titleRes)
    }
}
