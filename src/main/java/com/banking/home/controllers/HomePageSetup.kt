package com.banking.home.controllers

import accountsdata.AccountsHandler
import accountswidget.AccountsPresenter
import androidx.lifecycle.ViewModelProvider
import toolbar.ToolbarPresenter
import toolbardata.ToolbarHandler

object HomePageSetup {

    @JvmStatic
    fun setUpStateManager(controller: HomePageController) {
        val factory = HomePageViewModelFactory()
        // Scoped to the controller, so repeated calls return the same state manager while that
        // scope lives.
        val stateManager = ViewModelProvider(
            controller,
            factory
        )[HomePageStateManager::class.java]

        // Presenters are built only once per state manager; later calls skip this block, including
        // the controller's presenter setters.
        if (stateManager.getToolbarPresenter() == null) {
            val toolbarHandler = ToolbarHandler()
            val accountsHandler = AccountsHandler()

            val toolbarPresenter = ToolbarPresenter(controller)
            val accountsPresenter = AccountsPresenter(controller)

            toolbarPresenter.attachHandler(toolbarHandler)
            accountsPresenter.attachHandler(accountsHandler)

            stateManager.setToolbarPresenter(toolbarPresenter)
            stateManager.setAccountsPresenter(accountsPresenter)

            // Handlers get the state manager only after the presenters are stored on it.
            toolbarHandler.attachStateManager(stateManager)
            accountsHandler.attachStateManager(stateManager)

            controller.setToolbarPresenter(toolbarPresenter)
            controller.setAccountsPresenter(accountsPresenter)
        }

        // Runs on every call, even when the presenters already existed.
        controller.setStateManager(stateManager)

    }
}
