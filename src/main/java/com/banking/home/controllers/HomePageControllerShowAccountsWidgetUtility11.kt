package com.banking.home.controllers

import com.banking.core.models.response.ActionModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes a selected ActionModel on to
 * onAccountWidgetUtilityCardSelected through a static access helper.
 */
internal class HomePageControllerShowAccountsWidgetUtility11(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "onAccountWidgetUtilityCardSelected", "onAccountWidgetUtilityCardSelected(Lcom/banking/core/models/response/ActionModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is non-null, so a null action throws before reaching the controller.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessOnAccountWidgetUtilityCardSelected(this.receiver as HomePageController, p1 as ActionModel)
    }
}
