/*
 * A loading placeholder that inflates its binding into itself at construction and drives two
 * shimmer rows together; the caller starts and stops the animation and may hide the second row.
 */
package com.banking.accounts.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.AccountsWidgetLoadingViewBinding

/** The accounts widget's loading placeholder: two shimmering rows. */
class AccountsWidgetLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    val accountsWidgetLoadingView =
        AccountsWidgetLoadingViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setSecondShimmerVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden second row takes no space in the layout.
        accountsWidgetLoadingView.secondShimmer.visibility = if (visible) VISIBLE else GONE
    }

    fun startShimmer() {
        accountsWidgetLoadingView.firstShimmer.startShimmer()
        accountsWidgetLoadingView.secondShimmer.startShimmer()
    }

    fun stopShimmer() {
        accountsWidgetLoadingView.firstShimmer.stopShimmer()
        accountsWidgetLoadingView.secondShimmer.stopShimmer()
    }
}
