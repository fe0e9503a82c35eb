package com.banking.home.controllers

import com.banking.core.models.response.AccountsResponseModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an AccountsResponseModel on to
 * showExternalAccounts through a static access helper.
 */
internal class HomePageControllerSetAccountStateManager7(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "showExternalAccounts", "showExternalAccounts(Lcom/banking/core/models/response/AccountsResponseModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is non-null, so a null response throws here rather than inside
     * showExternalAccounts.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessShowExternalAccounts(this.receiver as HomePageController, p1 as AccountsResponseModel)
    }
}
