package com.banking.home.controllers

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an integer on to
 * updateOtherAccountsFavIcon.
 */
internal class HomePageControllerSetAccountStateManager14(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "updateOtherAccountsFavIcon", "updateOtherAccountsFavIcon(I)V", 0),
    Function1<Any?, Any?> {
    /**
     * Any Number is narrowed with toInt, so a Double 3.9 becomes 3, while null throws.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessUpdateOtherAccountsFavIcon(this.receiver as HomePageController, (p1 as Number).toInt())
    }
}
