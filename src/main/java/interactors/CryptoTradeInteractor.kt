/*
 * Runs the crypto trade screen's backend requests and turns each answer into a response value on
 * the shared state manager, which the screen observes. Every request goes through load, which
 * turns loading on. The user and widget-config handlers return true after a 200 so loading stays
 * on, while the user trade configs handler always ends it. Status 0 from the client means no
 * answer and sets the error state.
 */
package interactors

import com.banking.bankinglibrary.utils.BackendClient
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.CryptoTransaction
import com.banking.nydig.flow.trade.models.CryptoUser
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import statemanager.CryptoTradeStateManager
import tradeconfig.NydigFeatureFlags
import tradeconfig.TradeConfigManager
import tradeconfig.TradingWidgetModel

/**
 * Loads the crypto user, the trade widget configs and the user's trade configs from the bank's
 * backend into the state manager. A backend that can't be reached sets the error state.
 */
class CryptoTradeInteractor(private val state: CryptoTradeStateManager) {
    private var initialized = false

    /** The first time: everything is not loaded yet, and a refresh of the user is asked for. */
    fun initialize() {
        // The interactor is kept on the state manager across screen recreations, so a second call
        // does nothing and loaded values are not reset.
        if (initialized) return
        initialized = true
        state.cryptoCurrencyUserResponse.value = CryptoCurrencyUserResponse.NotInitialized
        state.tradeWidgetConfigsResponse.value = TradeWidgetConfigsResponse.NotInitialized
        state.userTradeConfigsResponse.value = UserTradeConfigsResponse.NotInitialized
        state.refreshRequested.value = true
    }

    fun getCryptoCurrencyUser() {
        // Cleared first so that one refresh request is handled once.
        state.refreshRequested.value = false
        load("crypto/user") { status, body ->
            state.cryptoCurrencyUserResponse.value = when (status) {
                // Only 404 maps to UserDoesNotExist; any other non-200 status is a ServerError.
                200 -> CryptoCurrencyUserResponse.Success(user(body))
                404 -> CryptoCurrencyUserResponse.UserDoesNotExist
                else -> CryptoCurrencyUserResponse.ServerError
            }
            status == 200
        }
    }

    fun getTradeWidgetConfigs() {
        load("crypto/widget-configs") { status, body ->
            if (status == 200) {
                // Config is stored before Success is posted, so an observer reacting to Success
                // reads the new widget and speedbump flag.
                TradeConfigManager.update(
                    NydigFeatureFlags(body.getAsJsonObject("featureFlags").get("nydigSpeedbumpEnabled").asBoolean),
                    Gson().fromJson(body.get("widget"), TradingWidgetModel::class.java))
            }
            state.tradeWidgetConfigsResponse.value =
                if (status == 200) TradeWidgetConfigsResponse.Success else TradeWidgetConfigsResponse.ServerError
            status == 200
        }
    }

    fun getUserTradeConfigs() {
        load("crypto/user-trade-configs") { status, body ->
            val response = if (status != 200) UserTradeConfigsResponse.ServerError else {
                val buy = body.get("buyEligible").asBoolean
                val sell = body.get("sellEligible").asBoolean
                // Order matters: address, then checking account, then eligibility, with the
                // both-false case ahead of the single ones. For example, buyEligible true and
                // sellEligible false with both checks valid gives IsNotSellEligible, while an
                // invalid address wins over any eligibility.
                when {
                    !body.get("addressValid").asBoolean -> UserTradeConfigsResponse.InvalidAddress
                    !body.get("checkingAccountValid").asBoolean -> UserTradeConfigsResponse.InvalidCheckingAccount
                    !buy && !sell -> UserTradeConfigsResponse.IsNotBuyAndSellEligible
                    !sell -> UserTradeConfigsResponse.IsNotSellEligible
                    !buy -> UserTradeConfigsResponse.IsNotBuyEligible
                    else -> UserTradeConfigsResponse.Success
                }
            }
            state.loadingState.value = false
            state.userTradeConfigsResponse.value = response
            // A customer who may trade passes the speedbump before the trade feed.
            if (response == UserTradeConfigsResponse.Success) state.speedbumpRequested.value = true
            // Always false, so load clears loading here as well, ending the chain.
            false
        }
    }

    /** Runs one request with loading shown; loading stays on while [handle] says the chain goes on. */
    private fun load(path: String, handle: (Int, JsonObject) -> Boolean) {
        state.loadingState.value = true
        BackendClient.get(path) { status, body ->
            if (status == 0) {
                state.loadingState.value = false
                state.errorState.value = true
            } else if (!handle(status, body)) {
                state.loadingState.value = false
            }
        }
    }

    /**
     * Builds the user from a 200 body, keeping transactions in array order; every field is read as
     * a string.
     */
    private fun user(body: JsonObject) = CryptoUser(
        body.get("id").asString,
        body.get("btcBalance").asString,
        body.get("usdValue").asString,
        body.getAsJsonArray("transactions").map { it.asJsonObject }.map {
            CryptoTransaction(it.get("date").asString, it.get("type").asString, it.get("btc").asString, it.get("usd").asString)
        },
    )
}
