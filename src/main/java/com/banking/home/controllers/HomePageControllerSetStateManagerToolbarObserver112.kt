package com.banking.home.controllers

import com.banking.core.models.response.ActionModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an ActionModel on to the
 * ActionModel overload of onToolbarItemSelected.
 */
internal class HomePageControllerSetStateManagerToolbarObserver112(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "onToolbarItemSelected", "onToolbarItemSelected(Lcom/banking/core/models/response/ActionModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is non-null, so a null action throws before the helper is called.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessOnToolbarItemSelected(this.receiver as HomePageController, p1 as ActionModel)
    }
}
