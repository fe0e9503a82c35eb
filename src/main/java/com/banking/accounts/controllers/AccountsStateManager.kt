/*
 * Holds the accounts screen state as a ViewModel: each AccountsStateListener callback posts its
 * argument to one dedicated MutableLiveData, which observers read. AccountsStateBinder stores the
 * view in accountsView, and its null check decides whether a view and presenter get wired. Every
 * LiveData is created lazily on first access. Because all updates use postValue, the callbacks may
 * be called from any thread, and delivery to observers happens later on the main thread.
 */
package com.banking.accounts.controllers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse

import schemas.DepositSchema
import views.AccountsView

internal class AccountsStateManager: ViewModel(), AccountsStateListener {

    /**
     * These three are never assigned here, so they only serve as null initial values for the
     * LiveData built from them.
     */
    private var selectedAccountsViewModel : DepositSchema? = null
    private var loading: Boolean? = null
    private var errorResponse: ErrorResponse? = null
    /**
     * Set once by AccountsStateBinder; while it is null, the binder creates a fresh view and
     * presenter.
     */
    var accountsView: AccountsView? = null

    /**
     * Built with an initial value, so a new observer receives null right away, whereas the
     * no-argument LiveData below dispatch nothing until something is posted.
     */
    val _currentLoadingState: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>(loading)
    }

    val resetInternalAccountsView : MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val resetExternalAccountsView : MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val _currentAccountsViewModel : MutableLiveData<DepositSchema?> by lazy {
        MutableLiveData<DepositSchema?>(selectedAccountsViewModel)
    }


    val externalAccountsLiveData : MutableLiveData<AccountsResponseModel> by lazy {
        MutableLiveData<AccountsResponseModel>()
    }

    val externalAccountsMessageLiveData : MutableLiveData<DepositSchema> by lazy {
        MutableLiveData<DepositSchema>()
    }

    val _currentAccountsRegDDTextModel : MutableLiveData<DepositSchema?> by lazy {
        MutableLiveData<DepositSchema?>(selectedAccountsViewModel)
    }

    val _currentAccountsWidgetUtilityModel : MutableLiveData<DepositSchema?> by lazy {
        MutableLiveData<DepositSchema?>(selectedAccountsViewModel)
    }
    val currentAccountsMessageModel : MutableLiveData<DepositSchema> by lazy {
        MutableLiveData<DepositSchema>()
    }
    /**
     * Both error LiveData start at null through errorResponse, so the first value an observer sees
     * can be null rather than an error.
     */
    val _currentAccountsErrorResponseModel : MutableLiveData<ErrorResponse?> by lazy {
        MutableLiveData<ErrorResponse?>(errorResponse)
    }

    val _externalAccountsErrorResponseModel : MutableLiveData<ErrorResponse?> by lazy {
        MutableLiveData<ErrorResponse?>(errorResponse)
    }

    val favAccountsErrorMsgLiveData : MutableLiveData<AccountsResponseModel> by lazy {
        MutableLiveData<AccountsResponseModel>()
    }

    val favAccountsFavIconIndex : MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val otherAccountsFavIconIndex : MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val updateInternalAccountsViewLiveData : MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Show Loading
     */
    override fun showLoading() {
        // postValue hands the value to the main thread; if showLoading and hideLoading both post
        // before it runs, observers see only false, since only the latest pending value is
        // delivered.
        _currentLoadingState.postValue(true)
    }

    /**
     * Hide the loading state
     */
    override fun hideLoading() {
        _currentLoadingState.postValue(false)
    }

    /**
     * Update the current account state
     */
    override fun showCurrentAccounts(accountsViewModel: DepositSchema) {
        _currentAccountsViewModel.postValue(accountsViewModel)
    }

    /**
     * Update the external account state
     */
    override fun showExternalAccounts(externalAccountsViewModel: AccountsResponseModel) {
        externalAccountsLiveData.postValue(externalAccountsViewModel)
    }

    override fun showRegDDText(accountsViewModel: DepositSchema) {
        _currentAccountsRegDDTextModel.postValue(accountsViewModel)
    }

    override fun showWidgetUtility(accountsViewModel: DepositSchema) {
        _currentAccountsWidgetUtilityModel.postValue(accountsViewModel)
    }

    override fun showAccountsMessage(accountsViewModel: DepositSchema) {
        currentAccountsMessageModel.postValue(accountsViewModel)
    }

    override fun showExternalMessage(accountsViewModel: DepositSchema) {
        externalAccountsMessageLiveData.postValue(accountsViewModel)
    }

    override fun showCurrentError(errorResponse: ErrorResponse) {
        _currentAccountsErrorResponseModel.postValue(errorResponse)
    }

    override fun showExternalError(errorResponse: ErrorResponse) {
        _externalAccountsErrorResponseModel.postValue(errorResponse)
    }

    override fun showFavAccountsError(accountsResponseModel: AccountsResponseModel) {
        favAccountsErrorMsgLiveData.postValue(accountsResponseModel)
    }

    override fun showFavIconIndex(index: Int) {
        // The index is passed through unchecked; no range is enforced here.
        favAccountsFavIconIndex.postValue(index)
    }

    override fun showOtherFavIconIndex(index: Int) {
        otherAccountsFavIconIndex.postValue(index)
    }

    override fun resetInternalView() {
        // Always posts true, while resetExternalView forwards the caller's flag; LiveData does not
        // skip equal values, so each dispatched reset reaches observers.
        resetInternalAccountsView.postValue(true)
    }

    override fun resetExternalView(value: Boolean) {
        resetExternalAccountsView.postValue(value)
    }

    override fun updateInternalView(value: Boolean) {
        updateInternalAccountsViewLiveData.postValue(value)
    }
}
