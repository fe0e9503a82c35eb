package com.banking.home.controllers

import accounts.AccountsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an AccountsViewModel on to
 * showInternalAccountsMessage through a static access helper.
 */
internal class HomePageControllerSetAccountStateManager5(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "showInternalAccountsMessage", "showInternalAccountsMessage(Lcom/banking/accounts/models/AccountsViewModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * Unlike the showInternalAccounts forwarder, this cast is non-null, so null throws.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessShowInternalAccountsMessage(this.receiver as HomePageController, p1 as AccountsViewModel)
    }
}
