package com.banking.nydig.flow.trade.models

/** The answer to loading the signed-in customer's crypto account. */
sealed class CryptoCurrencyUserResponse {
    object NotInitialized : CryptoCurrencyUserResponse()
    object ServerError : CryptoCurrencyUserResponse()
    object UserDoesNotExist : CryptoCurrencyUserResponse()
    data class Success(val user: CryptoUser) : CryptoCurrencyUserResponse()
}

/** A crypto account: its balance and its past trades. */
data class CryptoUser(
    val id: String,
    val btcBalance: String,
    val usdValue: String,
    val transactions: List<CryptoTransaction>,
)

data class CryptoTransaction(val date: String, val type: String, val btc: String, val usd: String)
