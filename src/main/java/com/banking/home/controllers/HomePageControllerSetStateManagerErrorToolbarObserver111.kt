package com.banking.home.controllers

import com.banking.home.ui.HomePageToolbar
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument function bound to a HomePageController that passes a HomePageToolbar.ToolbarItem
 * on to onToolbarItemSelected through a static access helper.
 */
internal class HomePageControllerSetStateManagerErrorToolbarObserver111(receiver: Any) :
    FunctionReferenceImpl(1, receiver, HomePageController::class.java, "onToolbarItemSelected", "onToolbarItemSelected(Lcom/banking/home/ui/HomePageToolbar\$ToolbarItem;)V", 0),
    Function1<Any?, Any?> {
    /**
     * The ToolbarItem cast selects that overload of onToolbarItemSelected, and null throws.
     */
    override fun invoke(p1: Any?) {
        HomePageController.accessOnToolbarItemSelected(this.receiver as HomePageController, p1 as HomePageToolbar.ToolbarItem)
    }
}
