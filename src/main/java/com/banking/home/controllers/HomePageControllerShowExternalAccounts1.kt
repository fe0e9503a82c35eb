package com.banking.home.controllers

import com.banking.accounts.models.AccountCardModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes a selected AccountCardModel on
 * to onAccountCardSelected through a static access helper.
 */
internal class HomePageControllerShowExternalAccounts1(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "onAccountCardSelected", "onAccountCardSelected(Lcom/banking/accounts/models/AccountCardModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is nullable, so a null card reaches onAccountCardSelected as null.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessOnAccountCardSelected(this.receiver as HomePageController, p1 as AccountCardModel?)
    }
}
