package com.banking.nydig.flow.trade.controller

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView
import com.banking.bankinglibrary.utils.AppTheme
import com.banking.bankinglibrary.utils.IconTitleDescription
import com.banking.core.ui.dialogs.RoundedCornerDialog
import com.banking.nydig.R
import com.banking.nydig.network.models.RoundedCornerDialogContents
import databinding.CryptoTradeToolbarBinding
import dialogs.RoundedCornerDialogListener
import listeners.DialogActionListener

/**
 * The base of the crypto trade screen on the app's activity shell (written as the plain class the
 * screen names, without Hilt's code generation). The screen sits in the shell's content, above its
 * bottom navigation, under a toolbar of its own.
 */
abstract class Hilt_CryptoTradeController : IFSActivityController() {
    private var screenToolbar: CryptoTradeToolbarBinding? = null

    /** The bottom navigation item of this screen. */
    open fun getNydigNavItem(): StaticNavigationItem? = null

    override fun getNavigationItem(): StaticNavigationItem? = getNydigNavItem()

    /** Puts the view in the shell's content, as a column of at most 600dp, centred if asked. */
    fun setInsetContentView(viewToInsetColumn: View, shouldHorizontallyCenter: Boolean) {
        val column = FrameLayout(this)
        val width = if (resources.configuration.screenWidthDp > 600) (600 * resources.displayMetrics.density).toInt()
        else FrameLayout.LayoutParams.MATCH_PARENT
        column.addView(viewToInsetColumn, FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT,
            if (shouldHorizontallyCenter) Gravity.CENTER_HORIZONTAL else Gravity.START))
        setupContentView(column, false)
    }

    /** The screen's own toolbar takes the shell's place as the action bar. */
    fun setupToolbar(binding: CryptoTradeToolbarBinding) {
        screenToolbar = binding
        toolbar?.visibility = View.GONE
        findViewById<View>(com.banking.bankinglibrary.R.id.header_drop_shadow)?.visibility = View.GONE
        binding.root.setBackgroundColor(AppTheme.getToolbarBackgroundColor())
        binding.cryptoToolbarTitle.setTextColor(AppTheme.getToolbarContentColor())
        setSupportActionBar(binding.root)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    fun setToolbarTitle(fragTitle: String) {
        screenToolbar?.cryptoToolbarTitle?.text = fragTitle
    }

    fun showLoading() = showLoadingDialog()

    fun hideLoading() = dismissLoadingDialog()

    /** Shows the dialog; its buttons come back to this screen with the dialog's request code. */
    fun showRoundedCornerDialog(contents: RoundedCornerDialogContents) {
        val dialog = RoundedCornerDialog.newInstance(
            contents.iconResId ?: contents.iconType?.drawableRes ?: 0, contents.iconSizeResId ?: 0,
            contents.title, contents.bodyText, contents.positiveAction, contents.negativeAction)
        dialog.setDialogListener(object : DialogActionListener {
            override fun onDialogClosed(index: Int) {
                val listener = this@Hilt_CryptoTradeController as? RoundedCornerDialogListener ?: return
                if (index == 1) listener.onDialogPositiveClick(contents.requestCode)
                else listener.onDialogNegativeClick(contents.requestCode)
            }
        })
        dialog.show(supportFragmentManager, RoundedCornerDialog.TAG)
    }

    /** Replaces the screen's content with an error card. */
    fun showErrorScreen() {
        hideLoading()
        val error = VerticalIconTitleDescriptionView(this)
        error.bind(IconTitleDescription(R.drawable.error_icon, R.string.crypto_error_title,
            getString(R.string.crypto_error_text)))
        contentLayout.removeAllViews()
        contentLayout.addView(error)
    }
}
