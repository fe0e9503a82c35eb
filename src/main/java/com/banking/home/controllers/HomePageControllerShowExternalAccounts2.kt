package com.banking.home.controllers

import accounts.ActionUtilityModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an ActionUtilityModel on to
 * onActionLinkSelected.
 */
internal class HomePageControllerShowExternalAccounts2(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "onActionLinkSelected", "onActionLinkSelected(Lcom/banking/accounts/models/ActionUtilityModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * This calls the method directly on the receiver without an access helper, and null throws.
     */
    override fun invoke(p1: Any?) {
        (this.receiver as HomePageController).onActionLinkSelected(p1 as ActionUtilityModel)
    }
}
