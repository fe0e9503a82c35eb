/*
 * A ViewModel holding the account preferences screen's LiveData: loading, saving, edit mode, the
 * internal and external account lists, messages and their errors. The presenter receives this
 * manager in its constructor and writes the mutable values. The getters hand the screen read-only
 * views of those same objects. start creates and loads the presenter once, and onCleared tells the
 * presenter to finish when the ViewModel is discarded.
 */
package com.banking.settings.accountpreferences.controllers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import models.AccountPreferencesError
import models.AccountPreferencesViewState
import models.AccountsPreferenceData
import presenters.AccountPreferencesPresenter

/** The account preferences screen's state, kept across recreation; its presenter writes it. */
class AccountPreferencesStateManager : ViewModel() {
    private var presenter: AccountPreferencesPresenter? = null

    val loading = MutableLiveData<Boolean>()
    val savingState = MutableLiveData<Int>()
    /**
     * Only editMode starts with a value, false, so its observers receive false at once. The others
     * deliver nothing until the presenter sets them.
     */
    val editMode = MutableLiveData(false)
    val internalAccounts = MutableLiveData<AccountsPreferenceData?>()
    val externalAccounts = MutableLiveData<AccountsPreferenceData?>()
    val viewState = MutableLiveData<AccountPreferencesViewState>()
    val message = MutableLiveData<String?>()
    val loadingExternal = MutableLiveData<Boolean>()
    val editButtonEnabled = MutableLiveData<Boolean>()
    val configError = MutableLiveData<AccountPreferencesError?>()
    val internalError = MutableLiveData<AccountPreferencesError?>()
    val externalError = MutableLiveData<AccountPreferencesError?>()
    val internalErrorVisible = MutableLiveData<Boolean?>()
    val externalErrorVisible = MutableLiveData<Boolean?>()

    /** Creates the presenter, which loads the accounts, the first time only. */
    fun start() {
        // Keeps a recreated screen, which calls start again on the same ViewModel, from creating a
        // second presenter and loading twice.
        if (presenter == null) {
            presenter = AccountPreferencesPresenter(this).also { it.load() }
        }
    }

    fun getPresenter(): AccountPreferencesPresenter? = presenter

    /**
     * Each getter returns its mutable field typed as LiveData, so the screen reads the values that
     * the presenter writes.
     */
    fun isLoading(): LiveData<Boolean> = loading
    fun getSavingState(): LiveData<Int> = savingState
    fun isEditMode(): LiveData<Boolean> = editMode
    fun getInternalAccounts(): LiveData<AccountsPreferenceData?> = internalAccounts
    fun getExternalAccounts(): LiveData<AccountsPreferenceData?> = externalAccounts
    fun getViewState(): LiveData<AccountPreferencesViewState> = viewState
    fun getMessage(): LiveData<String?> = message
    fun isLoadingExternal(): LiveData<Boolean> = loadingExternal
    fun isEditButtonEnabled(): LiveData<Boolean> = editButtonEnabled
    fun getConfigError(): LiveData<AccountPreferencesError?> = configError
    fun getInternalError(): LiveData<AccountPreferencesError?> = internalError
    fun getExternalError(): LiveData<AccountPreferencesError?> = externalError
    fun isInternalErrorVisible(): LiveData<Boolean?> = internalErrorVisible
    fun isExternalErrorVisible(): LiveData<Boolean?> = externalErrorVisible

    /**
     * Called once when the owning screen is finished for good, not on recreation, so the presenter
     * outlives configuration changes.
     */
    override fun onCleared() {
        presenter?.onDestroy()
    }
}
