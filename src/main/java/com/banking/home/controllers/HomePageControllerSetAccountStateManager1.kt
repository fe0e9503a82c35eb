/*
 * A one-argument function bound to a HomePageController that passes its argument on to
 * updateInternalAccountsLoading.
 */
package com.banking.home.controllers

import kotlin.jvm.internal.FunctionReferenceImpl

internal class HomePageControllerSetAccountStateManager1(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "updateInternalAccountsLoading", "updateInternalAccountsLoading(Ljava/lang/Boolean;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast to Boolean? lets null through, while a value of any other type throws.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessUpdateInternalAccountsLoading(this.receiver as HomePageController, p1 as Boolean?)
    }
}
