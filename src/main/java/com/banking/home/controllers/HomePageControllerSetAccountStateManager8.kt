package com.banking.home.controllers

import accounts.AccountsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an AccountsViewModel on to
 * showExternalAccountsMessage through a static access helper.
 */
internal class HomePageControllerSetAccountStateManager8(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "showExternalAccountsMessage", "showExternalAccountsMessage(Lcom/banking/accounts/models/AccountsViewModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is non-null, so null throws before the helper runs.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessShowExternalAccountsMessage(this.receiver as HomePageController, p1 as AccountsViewModel)
    }
}
