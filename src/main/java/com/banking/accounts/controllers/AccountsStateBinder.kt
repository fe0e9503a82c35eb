/*
 * Resolves the AccountsStateManager scoped to the given HomePageController, builds and links the
 * accounts view and presenter only while that manager holds no view, then hands the manager to the
 * controller.
 */
package com.banking.accounts.controllers

import androidx.lifecycle.ViewModelProvider

import com.banking.home.controllers.HomePageController

object AccountsStateBinder {
    @JvmStatic
    fun attach(controller: HomePageController) {
        val factory = AccountsStateFactory()
        val viewModel = ViewModelProvider(controller, factory).get(AccountsStateManager::class.java)

        // View and presenter are created and wired only once per view model
        if(viewModel.accountsView == null) {
            val accountsPresenter = presenters.AccountsPresenter()
            val accountsView = views.AccountsViewImpl(controller)
            accountsView.attachPresenter(accountsPresenter)
            viewModel.accountsView = accountsView
            accountsPresenter.bind(viewModel)
            controller.setAccountsView(accountsView)
        }

        // Runs on every call, so a controller attached again still receives the existing manager.
        controller.setAccountsState(viewModel)

    }

}
