package com.banking.home.controllers

import accounts.AccountsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an AccountsViewModel on to
 * showRegdd through a static access helper.
 */
internal class HomePageControllerSetAccountStateManager10(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "showRegdd", "showRegdd(Lcom/banking/accounts/models/AccountsViewModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is nullable, so null reaches showRegdd unchanged.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessShowRegdd(this.receiver as HomePageController, p1 as AccountsViewModel?)
    }
}
