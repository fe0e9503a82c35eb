/*
 * Callback interface receiving a Transaction through its single method, notify.
 */
package com.priverio.core

import com.priverio.core.analytic.Transaction

fun interface TransactionDataObserver {
    fun notify(id: Transaction)
    companion object {
        // Wraps a plain function as an observer.
        fun fromLambda(lambda: (Transaction) -> Unit) =
            TransactionDataObserver { lambda(it) }
    }
}
