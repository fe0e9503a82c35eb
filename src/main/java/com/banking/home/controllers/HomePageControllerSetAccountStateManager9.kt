package com.banking.home.controllers

import com.banking.core.models.response.ErrorResponse
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an ErrorResponse on to
 * showExternalAccountsError through a static access helper.
 */
internal class HomePageControllerSetAccountStateManager9(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "showExternalAccountsError", "showExternalAccountsError(Lcom/banking/core/models/response/ErrorResponse;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The nullable cast lets a null error through to showExternalAccountsError unchanged.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessShowExternalAccountsError(this.receiver as HomePageController, p1 as ErrorResponse?)
    }
}
