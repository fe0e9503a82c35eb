package com.banking.nydig.flow.trade.models

/** The answer to loading whether the customer may trade, and if not, why. */
sealed class UserTradeConfigsResponse {
    object NotInitialized : UserTradeConfigsResponse()
    object ServerError : UserTradeConfigsResponse()
    object InvalidAddress : UserTradeConfigsResponse()
    object InvalidCheckingAccount : UserTradeConfigsResponse()
    object IsNotSellEligible : UserTradeConfigsResponse()
    object IsNotBuyEligible : UserTradeConfigsResponse()
    object IsNotBuyAndSellEligible : UserTradeConfigsResponse()
    object Success : UserTradeConfigsResponse()
}
