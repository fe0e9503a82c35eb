/*
 * Runs the bitcoin trade screen as a chain of asynchronous steps driven by a state manager's
 * LiveData. onCreate injects dependencies, inflates the layout and starts the interactor.
 * observeStateManager then reacts to each response by requesting the next one: the crypto user,
 * then the trade widget configs, then the user's trade configs. A user success installs the
 * balance fragment and a widget-config success fills the trade widget and its
 * dashboard/transactions pager. Failed checks appear as rounded-corner dialogs whose request codes
 * come back through the click callbacks, and server errors at any step show the shared error
 * screen.
 */
package com.banking.nydig.flow.trade.controller

import android.os.Bundle
import androidx.lifecycle.Observer
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.core.ui.dialogs.IconDrawableType
import com.banking.nydig.R
import com.banking.nydig.flow.balance.controller.CryptoBalanceFragmentController
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import com.banking.nydig.flow.tradedashboard.controller.CryptoTradeDashboardFragmentController
import com.banking.nydig.flow.transactions.controller.CryptoTransactionsFragmentController
import com.banking.nydig.network.models.RoundedCornerDialogContents
import routing.TradeRouterInterface
import injection.AppInjector
import dialogs.RoundedCornerDialogListener
import databinding.CryptoTradeActivityBinding
import interactors.CryptoTradeInteractor
import statemanager.CryptoTradeStateManager
import tradeconfig.TradeConfigManager

/**
 * Listens to its own dialogs: the request code given to each dialog returns in
 * onDialogPositiveClick or onDialogNegativeClick and selects the action.
 */
class CryptoTradeController : Hilt_CryptoTradeController(), RoundedCornerDialogListener {


    /**
     * Used at the end of onCreate and replaced by the state manager's interactor in
     * observeStateManager.
     */
    lateinit var interactor: CryptoTradeInteractor
    lateinit var activityBinding: CryptoTradeActivityBinding
    /**
     * Set only in observeStateManager; finish reads it, and reading an unset lateinit property
     * throws, so observeStateManager must run before finish.
     */
    lateinit var stateManager: CryptoTradeStateManager
    /**
     * Holds a fresh instance after each user success.
     */
    lateinit var cryptoBalanceFragment: CryptoBalanceFragmentController
    lateinit var routerInterface: TradeRouterInterface


    companion object {}


    override fun getNydigNavItem(): StaticNavigationItem {
        return StaticNavigationItem.NYDIG
    }

    override fun onDialogNegativeClick(requestCode: Int) {
        when (requestCode) {
            // Only the speedbump dialog is built with 12367, so cancelling it backs out of the
            // screen; other negative clicks do nothing.
            12367 -> onBackPressed()

            else -> {}
        }
    }

    override fun finish() {
        // Drops this activity's loading observer first so later loading updates no longer toggle
        // the spinner on a closing activity.
        stateManager.loadingState.removeObservers(this)
        super.finish()
    }

    /**
     * Tells us whether or not we should show an interstitial speedbump before allowing to
     * user to enter the Trade Feed
     */
    fun shouldShowSpeedbump(): Boolean {
        // Defaults to true, so the speedbump stays eligible unless the launching intent passes
        // false under this key.
        return intent.getBooleanExtra("should-show-speedbump", true)
    }

    fun showNydigSpeedbump() {
        // Every gate must pass: the intent extra, the feature flag, and below, both modal strings
        // being non-null; if either string is missing, no dialog appears.
        if (shouldShowSpeedbump() &&
            TradeConfigManager.getFeatureFlags().isNydigSpeedbumpEnabled) {
            val dialogContent = TradeConfigManager.getTradingWidgetModel()
            val nydigModalTitle = dialogContent.nydigModalTitle
            val nydigModalText = dialogContent.nydigModalText
            if (nydigModalTitle != null && nydigModalText != null) {
                // Button labels fall back to local string resources when the config leaves them
                // null.
                val dialog = RoundedCornerDialogContents(
                    requestCode = 12367,
                    iconResId = R.drawable.ic_bitcoin,
                    iconSizeResId = R.dimen.speedbump_icon_size,
                    title = nydigModalTitle,
                    bodyText = nydigModalText,
                    positiveAction = dialogContent.continueButtonText
                        ?: getString(R.string.crypto_continue),
                    negativeAction = dialogContent.cancelButtonText
                        ?: getString(R.string.crypto_cancel)
                )
                showRoundedCornerDialog(dialog)
            }
        }
    }

    override fun onDialogPositiveClick(requestCode: Int) {
        when (requestCode) {
            // 7000 and 8000 come from showTradeError for an invalid address or checking account,
            // so confirming those closes the screen; 9000, 10000 and 11000 are not listed and
            // leave it open.
            1000, 7000, 8000 -> finish()
        }
    }



    /**
     * Used when the user does not exist; finishing after the launch takes this screen off the back
     * stack.
     */
    fun exitToRouter() {
        routerInterface.launchRouter(this)
        finish()
    }

    fun setupTradeWidget() {
        val content = TradeConfigManager.getTradingWidgetModel()
        activityBinding.tradeWidget.setWidgetData(content)
    }

    /**
     * Lifecycle methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before the interactor is used at the end of this method.
        AppInjector.inject(this)

        activityBinding = CryptoTradeActivityBinding.inflate(layoutInflater)

        setInsetContentView(
            viewToInsetColumn = activityBinding.root,
            shouldHorizontallyCenter = true
        )

        setupToolbar(activityBinding.toolbarLayout)

        // The spinner covers the screen from the start until the loadingState observer receives
        // false.
        showLoading()
        interactor.initialize()
    }

    fun observeStateManager(cryptoTradeStateManager: CryptoTradeStateManager) {
        stateManager = cryptoTradeStateManager
        // Throws NullPointerException if the state manager has no interactor.
        interactor = stateManager.interactor!!

        /**
         * Observe when we're in a loading state
         */
        stateManager.loadingState.observe(this, Observer {
            if (it) showLoading() else hideLoading()
        })

        /**
         * Observe when we're in an error state
         */
        stateManager.errorState.observe(this, Observer {
            if (it) showServerError()
        })

        /**
         *  RefreshRequested:  Whenever we want to refresh the user,
         *  the view state will change to Refresh Requested :True.
         */
        stateManager.refreshRequested.observe(this, Observer {
            // Each true value re-fetches the user, restarting the chain from the user response
            // handler below.
            if (it) interactor.getCryptoCurrencyUser()
        })

        /**
         * We've tried reaching to cryptocurrency user config
         */
        stateManager.cryptoCurrencyUserResponse.observe(this, Observer {
            when (it) {

                is CryptoCurrencyUserResponse.NotInitialized -> Unit

                is CryptoCurrencyUserResponse.ServerError -> showServerError()

                is CryptoCurrencyUserResponse.UserDoesNotExist -> exitToRouter()

                is CryptoCurrencyUserResponse.Success -> {
                    setToolbarTitle(
                        fragTitle = "Trade Bitcoin",
                    )
                    // Each Success puts a new balance fragment instance in place of the last one.
                    addBalanceFragment()
                    // The next step; its result arrives through tradeWidgetConfigsResponse.
                    interactor.getTradeWidgetConfigs()
                }
            }
        })

        /**
         * We've tried reaching to tradeWidget configs
         */
        stateManager.tradeWidgetConfigsResponse.observe(this, Observer {
            when (it) {
                is TradeWidgetConfigsResponse.Success -> {
                    // Both setup calls read the widget model, so they run only once its configs
                    // have loaded.
                    setupTradeWidget()
                    setupView()
                    // The final fetch in the chain; userTradeConfigsResponse handles the result.
                    interactor.getUserTradeConfigs()
                }

                is TradeWidgetConfigsResponse.ServerError -> showServerError()

                is TradeWidgetConfigsResponse.NotInitialized -> Unit
            }
        })

        stateManager.userTradeConfigsResponse.observe(this, Observer {
            when (it) {
                is UserTradeConfigsResponse.NotInitialized -> Unit
                is UserTradeConfigsResponse.ServerError -> showServerError()
                is UserTradeConfigsResponse.InvalidAddress -> {
                    // Each restriction pairs its own request code with a message from the widget
                    // model; for example, InvalidAddress shows invalidAddressText with 7000, and
                    // its positive click then finishes the activity.
                    showTradeError(
                        requestCode = 7000,
                        message = TradeConfigManager.getTradingWidgetModel().invalidAddressText
                    )
                }
                is UserTradeConfigsResponse.InvalidCheckingAccount -> {
                    showTradeError(
                        requestCode = 8000,
                        message = TradeConfigManager.getTradingWidgetModel().invalidAccountText
                    )
                }
                is UserTradeConfigsResponse.IsNotSellEligible -> {
                    showTradeError(
                        requestCode = 9000,
                        message = TradeConfigManager.getTradingWidgetModel().invalidSellText
                    )
                }

                is UserTradeConfigsResponse.IsNotBuyEligible -> {
                    showTradeError(
                        requestCode = 10000,
                        message = TradeConfigManager.getTradingWidgetModel().invalidBuyText
                    )
                }

                is UserTradeConfigsResponse.IsNotBuyAndSellEligible -> {
                    showTradeError(
                        requestCode = 11000,
                        message = TradeConfigManager.getTradingWidgetModel().invalidBuySellText
                    )
                }

                is UserTradeConfigsResponse.Success -> {}
            }
        })

        stateManager.speedbumpRequested.observe(this, Observer {
            // Only true acts, and showNydigSpeedbump still applies its own gates.
            when (it) {
                true -> {
                    showNydigSpeedbump()
                }
                false -> {}
            }
        })
    }

    fun addBalanceFragment() {
        cryptoBalanceFragment = CryptoBalanceFragmentController()
        // replace removes whatever fragment the container held, so repeated calls leave one
        // balance fragment.
        supportFragmentManager.beginTransaction()
            .replace(activityBinding.fragmentContainer.id, cryptoBalanceFragment)
            .commit()
    }

    /**
     * Must run after the widget configs load, since it reads the widget model and builds the pager
     * from fragment constructors.
     */
    fun setupView() {
        //Set up with actual text copy
        val content = TradeConfigManager.getTradingWidgetModel()

        /**
         * Sets up the trade widget with strings and button listener
         */
        activityBinding.tradeWidget.setUpView(content, this)

        /***
         * Sets up viewpager to use dashboard and transactions
         */
        activityBinding.tradeWidget.setUpViewPager(
            this,
            listOf(
                ::CryptoTradeDashboardFragmentController,
                ::CryptoTransactionsFragmentController
            )
        )
    }

    /**
     * Shows one positive button labelled from the config; the request code is what
     * onDialogPositiveClick later receives.
     */
    fun showTradeError(requestCode: Int, message: String) {
        val dialogDetails =
            RoundedCornerDialogContents(
                requestCode = requestCode,
                iconType = IconDrawableType.ERROR_ICON,
                title = getString(R.string.nydig_unable_to_trade_bitcoin_title),
                bodyText = message,
                positiveAction = TradeConfigManager.getTradingWidgetModel().actionRestrictedButtonText
            )
        showRoundedCornerDialog(dialogDetails)
    }

    fun showServerError() {
        // Delegates to the base class's error screen.
        super.showErrorScreen()
    }
}
