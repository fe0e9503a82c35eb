package com.banking.home.controllers

import accounts.AccountsViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an AccountsViewModel on to
 * showAccountsWidgetUtility through a static access helper.
 */
internal class HomePageControllerSetAccountStateManager11(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "showAccountsWidgetUtility", "showAccountsWidgetUtility(Lcom/banking/accounts/models/AccountsViewModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * A null argument passes through the nullable cast unchanged.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessShowAccountsWidgetUtility(this.receiver as HomePageController, p1 as AccountsViewModel?)
    }
}
