package com.banking.nydig.flow.trade.models

/** The answer to loading the trade widget's texts and the feature flags. */
sealed class TradeWidgetConfigsResponse {
    object NotInitialized : TradeWidgetConfigsResponse()
    object ServerError : TradeWidgetConfigsResponse()
    object Success : TradeWidgetConfigsResponse()
}
