/*
 * Each create call returns a new AccountsStateManager, cast to whatever ViewModel type was
 * requested.
 */
package com.banking.accounts.controllers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the accounts widget's AccountsStateManager. */
class AccountsStateFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AccountsStateManager() as T
}
