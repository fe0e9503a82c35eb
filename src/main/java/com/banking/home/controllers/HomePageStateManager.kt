package com.banking.home.controllers

import accountswidget.AccountsPresenter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.core.models.response.ActionModel
import com.banking.home.ui.HomePageToolbar
import toolbar.ToolbarPresenter

/** The home screen's state across its controller's lifetime: its presenters and the toolbar. */
class HomePageStateManager : ViewModel() {
    private var toolbarPresenter: ToolbarPresenter? = null
    private var accountsPresenter: AccountsPresenter? = null

    /** The toolbar action the backend gives. */
    val toolbarAction = MutableLiveData<ActionModel>()

    /** The item the toolbar shows when its action can't be had. */
    val toolbarError = MutableLiveData<HomePageToolbar.ToolbarItem>()

    fun getToolbarPresenter(): ToolbarPresenter? = toolbarPresenter

    fun setToolbarPresenter(presenter: ToolbarPresenter) {
        toolbarPresenter = presenter
    }

    fun setAccountsPresenter(presenter: AccountsPresenter) {
        accountsPresenter = presenter
    }
}
