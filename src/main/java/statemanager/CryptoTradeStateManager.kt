/*
 * Survives configuration changes because it is a ViewModel. Each field is a MutableLiveData the
 * screen can observe. The three response values hold the last trade data set, and the Boolean
 * values flag loading, error, refresh and speedbump requests. The interactor stays null until it
 * is assigned.
 */
package statemanager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import com.banking.nydig.flow.trade.models.TradeWidgetConfigsResponse
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse
import interactors.CryptoTradeInteractor

/** The crypto trade screen's state, kept across recreation; its interactor writes it. */
class CryptoTradeStateManager : ViewModel() {
    var interactor: CryptoTradeInteractor? = null

    val loadingState = MutableLiveData<Boolean>()
    val errorState = MutableLiveData<Boolean>()
    val refreshRequested = MutableLiveData<Boolean>()
    val cryptoCurrencyUserResponse = MutableLiveData<CryptoCurrencyUserResponse>()
    val tradeWidgetConfigsResponse = MutableLiveData<TradeWidgetConfigsResponse>()
    val userTradeConfigsResponse = MutableLiveData<UserTradeConfigsResponse>()
    val speedbumpRequested = MutableLiveData<Boolean>()
}
