package com.banking.settings.accountpreferences.controllers

import androidx.lifecycle.ViewModelProvider

/** Hands the account preferences screen its state manager, whose presenter loads the accounts. */
internal object AccountPreferencesInjector {
    fun inject(controller: AccountPreferencesController) {
        val stateManager = ViewModelProvider(controller)[AccountPreferencesStateManager::class.java]
        stateManager.start()
        controller.setStateManager(stateManager)
    }
}
