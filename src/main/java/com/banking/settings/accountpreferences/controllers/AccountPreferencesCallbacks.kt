/*
 * The interface the account lists call back on, covering single and bulk preference changes,
 * toggles, chosen actions and keyboard dismissal.
 */
package com.banking.settings.accountpreferences.controllers

import models.AccountPreference

/** What the account lists tell their screen. */
interface AccountPreferencesCallbacks {
    fun onPreferenceChanged(preferenceModel: AccountPreference)
    fun onPreferenceToggled(preferenceModel: AccountPreference)
    fun onPreferencesChanged(preferenceModels: List<AccountPreference>)
    fun onActionSelected(action: String)
    fun hideKeyboard()
}
