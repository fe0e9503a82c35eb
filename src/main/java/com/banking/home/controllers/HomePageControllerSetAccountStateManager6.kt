package com.banking.home.controllers

import com.banking.core.models.response.ErrorResponse
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an ErrorResponse on to
 * showInternalAccountsError through a static access helper.
 */
internal class HomePageControllerSetAccountStateManager6(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "showInternalAccountsError", "showInternalAccountsError(Lcom/banking/core/models/response/ErrorResponse;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The nullable cast lets a null error reach the controller, where it can be handled as
     * missing.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessShowInternalAccountsError(this.receiver as HomePageController, p1 as ErrorResponse?)
    }
}
