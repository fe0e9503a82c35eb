/*
 * Declares the callbacks that report accounts loading, current and external account data,
 * messages, errors, favourite icon positions and view resets; AccountsStateManager implements each
 * one by posting the argument to a matching LiveData.
 */
package com.banking.accounts.controllers

import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse

import schemas.DepositSchema

internal interface AccountsStateListener {
    fun showLoading()
    fun hideLoading()
    fun showCurrentAccounts(accountsViewModel: DepositSchema)
    fun showExternalAccounts(externalResponse: AccountsResponseModel)
    fun showRegDDText(accountsViewModel: DepositSchema)
    fun showAccountsMessage(accountsViewModel: DepositSchema)
    fun showExternalMessage(accountsViewModel: DepositSchema)
    fun showCurrentError(errorResponse: ErrorResponse)
    fun showExternalError(errorResponse: ErrorResponse)
    fun showFavAccountsError(accountsResponseModel: AccountsResponseModel)
    fun showFavIconIndex(index: Int)
    fun showOtherFavIconIndex(index: Int)
    fun showWidgetUtility(accountsViewModel: DepositSchema)
    /**
     * Takes no flag, unlike resetExternalView; AccountsStateManager always publishes true for it.
     */
    fun resetInternalView()
    fun updateInternalView(value: Boolean)
    fun resetExternalView(value: Boolean)
}
