package com.banking.home.controllers

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes a flag on to
 * updateInternalAccountsView.
 */
internal class HomePageControllerSetAccountStateManager15(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "updateInternalAccountsView", "updateInternalAccountsView(Z)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is non-null, so a null argument throws instead of reaching the controller.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessUpdateInternalAccountsView(this.receiver as HomePageController, p1 as Boolean)
    }
}
