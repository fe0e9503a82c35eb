/*
 * Inflates the loading layout into itself when constructed, so both placeholder rows exist before
 * callers may hide or show the second one.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.banking.settings.R
import com.facebook.shimmer.ShimmerFrameLayout

/** A shimmering placeholder of two account rows shown while a list loads. */
class AccountPreferencesLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ShimmerFrameLayout(context, attrs) {
    init {
        // Attaches the inflated layout's views as children of this view, so requireViewById below
        // can find them.
        inflate(context, R.layout.account_preferences_loading, this)
    }

    fun setSecondShimmerVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden row takes no space; requireViewById throws if
        // the layout has no view with that id.
        requireViewById<View>(R.id.accountPreferencesSecondShimmer).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
