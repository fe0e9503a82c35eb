package com.banking.home.controllers

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes a flag on to
 * resetExternalAccountsView.
 */
internal class HomePageControllerSetAccountStateManager3(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "resetExternalAccountsView", "resetExternalAccountsView(Z)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is non-null Boolean, so null throws before the call.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessResetExternalAccountsView(this.receiver as HomePageController, p1 as Boolean)
    }
}
