package tradeconfig

/** The trade widget's texts and the crypto feature flags, as the backend last sent them. */
object TradeConfigManager {
    private var featureFlags = NydigFeatureFlags(isNydigSpeedbumpEnabled = false)
    private var tradingWidgetModel = TradingWidgetModel()

    fun getFeatureFlags(): NydigFeatureFlags = featureFlags

    fun getTradingWidgetModel(): TradingWidgetModel = tradingWidgetModel

    fun update(flags: NydigFeatureFlags, model: TradingWidgetModel) {
        featureFlags = flags
        tradingWidgetModel = model
    }
}

data class NydigFeatureFlags(val isNydigSpeedbumpEnabled: Boolean)

/** The texts of the trade widget, its dialogs and its error messages. */
data class TradingWidgetModel(
    val title: String = "",
    val description: String = "",
    val bitcoinPriceText: String = "",
    val dashboardTabText: String = "",
    val transactionsTabText: String = "",
    val nydigModalTitle: String? = null,
    val nydigModalText: String? = null,
    val continueButtonText: String? = null,
    val cancelButtonText: String? = null,
    val invalidAddressText: String = "",
    val invalidAccountText: String = "",
    val invalidSellText: String = "",
    val invalidBuyText: String = "",
    val invalidBuySellText: String = "",
    val actionRestrictedButtonText: String = "",
)
