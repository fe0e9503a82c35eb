package com.banking.home.controllers

import accounts.IconTitleIconModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes an IconTitleIconModel on to
 * onFavoriteIconSelected through a static access helper.
 */
internal class HomePageControllerShowInternalAccounts4(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "onFavoriteIconSelected", "onFavoriteIconSelected(Lcom/banking/accounts/models/IconTitleIconModel;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The cast is non-null, so a null model throws before the helper runs.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessOnFavoriteIconSelected(this.receiver as HomePageController, p1 as IconTitleIconModel)
    }
}
