/*
 * Connects a HomePageController to a HomePageStateManager kept in the controller's ViewModelStore.
 * It builds a new toolbar and accounts presenter-handler pair when the stored toolbar presenter is
 * missing or belongs to a different controller.
 */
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
        // The factory is used only when no HomePageStateManager is stored for this controller yet.
        // Otherwise the existing instance is returned.
        val stateManager = ViewModelProvider(
            controller,
            factory
        )[HomePageStateManager::class.java]

        // Presenters are built once per controller; a controller recreated while the state manager
        // lives gets new ones in place of those that held the destroyed controller.
        if (stateManager.getToolbarPresenter()?.controller !== controller) {
            val toolbarHandler = ToolbarHandler()
            val accountsHandler = AccountsHandler()

            val toolbarPresenter = ToolbarPresenter(controller)
            val accountsPresenter = AccountsPresenter(controller)

            // Each presenter gets its handler first, then the state manager stores both
            // presenters, and then each handler gets the state manager. This links both directions
            // before the controller receives the presenters.
            toolbarPresenter.attachHandler(toolbarHandler)
            accountsPresenter.attachHandler(accountsHandler)

            stateManager.setToolbarPresenter(toolbarPresenter)
            stateManager.setAccountsPresenter(accountsPresenter)

            toolbarHandler.attachStateManager(stateManager)
            accountsHandler.attachStateManager(stateManager)

            controller.setToolbarPresenter(toolbarPresenter)
            controller.setAccountsPresenter(accountsPresenter)
        }

        // This runs on every call, including when the presenters were kept, so the controller
        // always holds the current state manager.
        controller.setStateManager(stateManager)

    }
}
