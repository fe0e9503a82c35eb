/*
 * Runs the logged-in home screen as an activity. It inflates the home layout, subscribes the
 * toolbar row and the accounts widget to LiveData from the home and accounts state managers, and
 * passes widget taps back to the accounts presenter. Setters fill in the view and the presenters
 * before the first load, and the private handlers turn each value into widget calls. Some handlers
 * also set the shared external-accounts flags in AccountsUtils. The views are looked up once in
 * onCreate, so every handler assumes onCreate has already run.
 */
package com.banking.home.controllers

import accounts.AccountsViewModel
import accounts.ActionUtilityModel
import accounts.IconTitleIconModel
import accountswidget.AccountsPresenter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import cardmodels.AccountsRegDDModel
import com.banking.R
import com.banking.accounts.controllers.AccountsStateBinder
import com.banking.accounts.controllers.AccountsStateManager
import com.banking.accounts.models.AccountCardModel
import com.banking.accounts.ui.AccountsWidget
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.AccountsUtils
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.ErrorResponse
import com.banking.home.ui.HomePageToolbar
import toolbar.ToolbarPresenter
import views.AccountsView

/**
 * The logged-in home screen, the Accounts item of the bottom navigation: the toolbar row and the
 * accounts widget, each fed by its state's LiveData.
 */
class HomePageController : IFSActivityController() {

    /**
     * These are looked up in onCreate, so any handler that touches them before then throws,
     * because lateinit properties are unset until assigned.
     */
    private lateinit var accountsWidget: AccountsWidget
    private lateinit var homePageToolbar: HomePageToolbar
    /**
     * These are set only through the setters below. Until a setter runs, the safe calls skip every
     * call made through it.
     */
    private var accountsView: AccountsView? = null
    private var toolbarPresenter: ToolbarPresenter? = null
    private var accountsPresenter: AccountsPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addLayout(R.layout.home_page, null)
        accountsWidget = ActivityCompat.requireViewById(this, R.id.accountsWidget)
        homePageToolbar = ActivityCompat.requireViewById(this, R.id.homePageToolbar)
        setLogoutVisibility(View.VISIBLE)
        // The loads below run only if the presenters and the view are set by this point. If they
        // are not, the safe calls skip them without any error.
        HomePageSetup.setUpStateManager(this)
        AccountsStateBinder.attach(this)
        // Only a fresh start asks for data. After recreation nothing is requested again, and the
        // screen relies on LiveData handing its latest value to the new observers.
        if (savedInstanceState == null) {
            toolbarPresenter?.loadToolbar()
            // Loading the accounts needs the presenter's handler. With no presenter or no handler,
            // nothing is requested.
            accountsPresenter?.handler?.let { accountsView?.loadAccounts(it) }
        }
    }

    override fun getNavigationItem(): StaticNavigationItem = StaticNavigationItem.ACCOUNTS

    fun setAccountsView(view: AccountsView) {
        accountsView = view
    }

    fun setToolbarPresenter(presenter: ToolbarPresenter) {
        toolbarPresenter = presenter
    }

    fun setAccountsPresenter(presenter: AccountsPresenter) {
        accountsPresenter = presenter
    }

    fun setStateManager(stateManager: HomePageStateManager) {
        // Observes the backend toolbar action and the fallback item from the home state manager,
        // both tied to this activity's lifecycle.
        observe(stateManager.toolbarAction, HomePageControllerSetStateManagerToolbarObserver112(this))
        observe(stateManager.toolbarError, HomePageControllerSetStateManagerErrorToolbarObserver111(this))
    }

    /**
     * Observes fourteen accounts-state sources, one observer each, all bound to this activity's
     * lifecycle.
     */
    internal fun setAccountsState(state: AccountsStateManager) {
        observe(state._currentLoadingState, HomePageControllerSetAccountStateManager1(this))
        observe(state.resetExternalAccountsView, HomePageControllerSetAccountStateManager3(this))
        observe(state._currentAccountsViewModel, HomePageControllerSetAccountStateManager4(this))
        observe(state.currentAccountsMessageModel, HomePageControllerSetAccountStateManager5(this))
        observe(state._currentAccountsErrorResponseModel, HomePageControllerSetAccountStateManager6(this))
        observe(state.externalAccountsLiveData, HomePageControllerSetAccountStateManager7(this))
        observe(state.externalAccountsMessageLiveData, HomePageControllerSetAccountStateManager8(this))
        observe(state._externalAccountsErrorResponseModel, HomePageControllerSetAccountStateManager9(this))
        observe(state._currentAccountsRegDDTextModel, HomePageControllerSetAccountStateManager10(this))
        observe(state._currentAccountsWidgetUtilityModel, HomePageControllerSetAccountStateManager11(this))
        observe(state.favAccountsErrorMsgLiveData, HomePageControllerSetAccountStateManager12(this))
        observe(state.favAccountsFavIconIndex, HomePageControllerSetAccountStateManager13(this))
        observe(state.otherAccountsFavIconIndex, HomePageControllerSetAccountStateManager14(this))
        observe(state.updateInternalAccountsViewLiveData, HomePageControllerSetAccountStateManager15(this))
    }

    /** Each LiveData value goes to its function reference, the observer made for it. */
    private fun <T> observe(data: LiveData<T>, reference: (Any?) -> Any?) {
        // Because this activity is the LifecycleOwner, values arrive only while it is at least
        // started, and observation ends when it is destroyed.
        data.observe(this) { reference(it) }
    }

    /** A function reference as the widget's click callback. */
    private fun <T> callback(reference: (Any?) -> Any?): (T) -> Unit = { reference(it) }

    /** An account card's action link. */
    fun onActionLinkSelected(model: ActionUtilityModel) {
        // Hands the card's action to the presenter. Without a presenter the tap does nothing.
        accountsPresenter?.openAction(model.action)
    }

    private fun updateInternalAccountsLoading(loading: Boolean?) {
        // A null value, such as one from a nullable source, leaves the spinner as it is.
        when (loading) {
            true -> accountsWidget.showLoading()
            false -> accountsWidget.hideLoading()
            null -> Unit
        }
    }

    /** The external section goes back to its loading state before external accounts are asked for. */
    private fun resetExternalAccountsView(reset: Boolean) {
        // A false value is ignored. A true value sets both the AccountsUtils flags (loading on,
        // error off) and the widget's external section to loading.
        if (reset) {
            AccountsUtils.setExternalAccountsLoading(true)
            AccountsUtils.setExternalAccountsError(false)
            accountsWidget.setExternalLoading(true)
        }
    }

    /** The accounts are asked for again. */
    private fun updateInternalAccountsView(update: Boolean) {
        val handler = accountsPresenter?.handler
        // A reload needs both a true signal and a handler. If either is missing, nothing is
        // reloaded.
        if (update && handler != null) accountsView?.loadAccounts(handler)
    }

    private fun showInternalAccounts(viewModel: AccountsViewModel?) {
        // A null view model passes null accounts to the widget as they are.
        accountsWidget.bindAccounts(
            viewModel?.accounts,
            callback(HomePageControllerShowInternalAccounts2(this)),
            callback(HomePageControllerShowInternalAccounts3(this)),
            callback(HomePageControllerShowInternalAccounts4(this)),
        )
    }

    private fun showInternalAccountsMessage(viewModel: AccountsViewModel) {
        accountsWidget.showNoAccountsMessage(true, viewModel.accounts)
    }

    private fun showInternalAccountsError(error: ErrorResponse?) {
        if (error != null) accountsWidget.showError(error, true)
    }

    private fun showExternalAccounts(model: AccountsResponseModel) {
        // Clears the loading flag before drawing. The grouping row gets the list size, so three
        // external accounts give a count of 3.
        AccountsUtils.setExternalAccountsLoading(false)
        accountsWidget.setupExternalAccountsGroupingRow(model.groupingLabel, model.externalAccounts.size, true)
        accountsWidget.showExternalAccounts(
            model,
            callback(HomePageControllerShowExternalAccounts1(this)),
            callback(HomePageControllerShowExternalAccounts2(this)),
            callback(HomePageControllerShowExternalAccounts3(this)),
        )
    }

    /** The external message stands in the section in place of a list, like an error. */
    private fun showExternalAccountsMessage(viewModel: AccountsViewModel) {
        // The message counts as an error in the shared flags. The grouping row shows a count of 0
        // because no list is drawn.
        AccountsUtils.setExternalAccountsError(true)
        accountsWidget.setupExternalAccountsGroupingRow(viewModel.accounts.groupingLabel, 0, true)
        accountsWidget.showNoAccountsMessage(false, viewModel.accounts)
    }

    private fun showExternalAccountsError(error: ErrorResponse?) {
        // A null error leaves both the section and the flags untouched.
        if (error != null) {
            AccountsUtils.setExternalAccountsError(true)
            accountsWidget.showError(error, false)
        }
    }

    private fun showRegdd(viewModel: AccountsViewModel?) {
        // Returns without drawing when the view model, its accounts or the regDD text is missing.
        val regDD = viewModel?.accounts?.regDD ?: return
        accountsWidget.showRegDDCard(AccountsRegDDModel(regDD.getStringForLocale(Utils.getSupportedLocale()), 40f))
    }

    private fun showAccountsWidgetUtility(viewModel: AccountsViewModel?) {
        // Nothing is drawn unless a widget utility entry is present.
        val utility = viewModel?.accounts?.widgetUtility ?: return
        accountsWidget.showUtilityCard(utility, callback(HomePageControllerShowAccountsWidgetUtility11(this)))
    }

    private fun showFavAccountsErrorMsg(model: AccountsResponseModel) {
        val detail = model.message?.label?.getStringForLocale(Utils.getSupportedLocale())
        // Appends the localized detail after a colon when there is one, so the base string
        // followed by ": Try again" for example. Without a detail, only the base string shows.
        val text = getString(R.string.banking_home_favorite_error) + (detail?.let { ": $it" } ?: "")
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    private fun updateFavAccountsFavIcon(position: Int) {
        // This position indexes the favourites list, while updateOtherAccountsFavIcon's position
        // indexes the other accounts list.
        accountsWidget.notifyFavoriteItemChanged(position)
    }

    private fun updateOtherAccountsFavIcon(position: Int) {
        accountsWidget.notifyOtherItemChanged(position)
    }

    private fun onToolbarItemSelected(item: HomePageToolbar.ToolbarItem) {
        homePageToolbar.showItem(item)
    }

    /**
     * This overload shows the backend label with no icon, while the ToolbarItem overload shows a
     * local title with its icon.
     */
    private fun onToolbarItemSelected(action: ActionModel) {
        homePageToolbar.showAction(action)
    }

    private fun onAccountWidgetUtilityCardSelected(action: ActionModel) {
        accountsPresenter?.openAction(action)
    }

    private fun onAccountCardSelected(card: AccountCardModel?) {
        // A null card is ignored.
        if (card != null) accountsPresenter?.openAccount(card)
    }

    private fun onFavoriteIconSelected(model: IconTitleIconModel) {
        // Toggling a favourite needs the presenter's handler. Without it the tap does nothing.
        val handler = accountsPresenter?.handler ?: return
        accountsView?.toggleFavorite(handler, model)
    }

    /** The function references' way to this controller's private methods. */
    companion object {
        internal fun accessUpdateInternalAccountsLoading(c: HomePageController, v: Boolean?) = c.updateInternalAccountsLoading(v)
        internal fun accessResetExternalAccountsView(c: HomePageController, v: Boolean) = c.resetExternalAccountsView(v)
        internal fun accessUpdateInternalAccountsView(c: HomePageController, v: Boolean) = c.updateInternalAccountsView(v)
        internal fun accessShowInternalAccounts(c: HomePageController, v: AccountsViewModel?) = c.showInternalAccounts(v)
        internal fun accessShowInternalAccountsMessage(c: HomePageController, v: AccountsViewModel) = c.showInternalAccountsMessage(v)
        internal fun accessShowInternalAccountsError(c: HomePageController, v: ErrorResponse?) = c.showInternalAccountsError(v)
        internal fun accessShowExternalAccounts(c: HomePageController, v: AccountsResponseModel) = c.showExternalAccounts(v)
        internal fun accessShowExternalAccountsMessage(c: HomePageController, v: AccountsViewModel) = c.showExternalAccountsMessage(v)
        internal fun accessShowExternalAccountsError(c: HomePageController, v: ErrorResponse?) = c.showExternalAccountsError(v)
        internal fun accessShowRegdd(c: HomePageController, v: AccountsViewModel?) = c.showRegdd(v)
        internal fun accessShowAccountsWidgetUtility(c: HomePageController, v: AccountsViewModel?) = c.showAccountsWidgetUtility(v)
        internal fun accessShowFavAccountsErrorMsg(c: HomePageController, v: AccountsResponseModel) = c.showFavAccountsErrorMsg(v)
        internal fun accessUpdateFavAccountsFavIcon(c: HomePageController, v: Int) = c.updateFavAccountsFavIcon(v)
        internal fun accessUpdateOtherAccountsFavIcon(c: HomePageController, v: Int) = c.updateOtherAccountsFavIcon(v)
        /**
         * The two toolbar access functions share a name and differ only in their parameter types,
         * which pick the overload.
         */
        internal fun accessOnToolbarItemSelected(c: HomePageController, v: HomePageToolbar.ToolbarItem) = c.onToolbarItemSelected(v)
        internal fun accessOnToolbarItemSelected(c: HomePageController, v: ActionModel) = c.onToolbarItemSelected(v)
        internal fun accessOnAccountWidgetUtilityCardSelected(c: HomePageController, v: ActionModel) = c.onAccountWidgetUtilityCardSelected(v)
        internal fun accessOnAccountCardSelected(c: HomePageController, v: AccountCardModel?) = c.onAccountCardSelected(v)
        internal fun accessOnFavoriteIconSelected(c: HomePageController, v: IconTitleIconModel) = c.onFavoriteIconSelected(v)
    }
}
