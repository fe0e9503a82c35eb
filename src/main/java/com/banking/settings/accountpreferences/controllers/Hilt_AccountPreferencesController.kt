package com.banking.settings.accountpreferences.controllers

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.FeatureRouter
import com.banking.settings.R

/**
 * The base of the account preferences screen on the app's activity shell (written as the plain
 * class the screen names, without Hilt's code generation).
 */
abstract class Hilt_AccountPreferencesController : IFSActivityController() {
    /** The bar that shows while the screen gets ready. */
    val progressView: View
        get() = requireViewById(R.id.accountPreferencesProgress)

    /** The shell's setupContentView: the view replaces the shell's layout, or goes into it. */
    fun setContentView(view: View, setContentView: Boolean) = setupContentView(view, setContentView)

    /** Shows or hides the shell's header (its toolbar). */
    fun setHeaderVisibility(visibility: Int) {
        toolbar?.visibility = visibility
    }

    /** Back leaves to the previous screen, or, once the presenter saved changes, to Accounts. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val presenter = ViewModelProvider(this)[AccountPreferencesStateManager::class.java].getPresenter()
        if (presenter?.shouldExitToAccounts() == true) onExitRequested() else onBackRequested(0)
    }

    /** Leaves to Accounts, which reloads to show the saved choices. */
    open fun onExitRequested() {
        FeatureRouter.openAccountsFromPreferences(tradeRouter, this, null, true, true, true)
    }

    /** Leaves to the previous screen. */
    open fun onBackRequested(errorCode: Int) {
        if (!isFinishing) finish()
    }
}
