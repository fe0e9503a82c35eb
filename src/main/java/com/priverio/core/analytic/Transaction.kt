package com.priverio.core.analytic

/** A transaction the SDK reports to a TransactionDataObserver. */
data class Transaction(val id: String)
