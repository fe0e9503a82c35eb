package com.banking.home.controllers

import accounts.AccountsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an AccountsViewModel on to
 * showInternalAccounts through a static access helper.
 */
internal class HomePageControllerSetAccountStateManager4(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "showInternalAccounts", "showInternalAccounts(Lcom/banking/accounts/models/AccountsViewModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * A null argument is allowed and reaches showInternalAccounts as null.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessShowInternalAccounts(this.receiver as HomePageController, p1 as AccountsViewModel?)
    }
}
