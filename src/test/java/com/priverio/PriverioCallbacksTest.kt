/*
 * Checks the two host callbacks built from lambdas. The token provider's lambda picks between a
 * renewed token and a failure, and the transaction observer receives what notify passes. Replies
 * prefixes each entry with the listener method that ran, so the asserted list also checks the
 * order of the replies.
 */
package com.priverio

import com.priverio.core.TransactionDataObserver
import com.priverio.core.analytic.Transaction
import com.priverio.tokenprovider.TokenProvider
import org.junit.Assert.assertEquals
import org.junit.Test

class PriverioCallbacksTest {
    private class Replies : TokenProvider.OnTokenProviderListener {
        val got = mutableListOf<String>()
        override fun onTokenProvided(newToken: String) { got += "token $newToken" }
        override fun onFailed(reason: String) { got += "failed $reason" }
    }

    @Test
    fun tokenProviderHandsReplacementOrFailureToListener() {
        val provider = TokenProvider.fromLambda { mostRecent, expired, listener ->
            if (expired == mostRecent) listener?.onTokenProvided("$expired-renewed")
            else listener?.onFailed("$expired is not the most recent token")
        }
        val replies = Replies()
        // Most recent and expired are both t2, so the token is renewed as t2-renewed. In the next
        // call the expired t1 differs from t2, so onFailed runs.
        provider.provideTokenReplacement("t2", "t2", replies)
        provider.provideTokenReplacement("t2", "t1", replies)
        assertEquals(listOf("token t2-renewed", "failed t1 is not the most recent token"), replies.got)
    }

    @Test
    fun transactionDataObserverIsNotified() {
        val seen = mutableListOf<Transaction>()
        TransactionDataObserver.fromLambda { seen += it }.notify(Transaction("tx-1"))
        assertEquals(listOf(Transaction("tx-1")), seen)
    }
}
