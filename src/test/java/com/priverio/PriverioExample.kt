/*
 * Plays the SDK's side against a host's callbacks and prints what each one receives. The token
 * provider renews only when the expired token is also the most recent one, and the observer prints
 * each transaction it is notified of.
 */
package com.priverio

import com.priverio.core.TransactionDataObserver
import com.priverio.core.analytic.Transaction
import com.priverio.tokenprovider.TokenProvider
import org.junit.Test

/** A host's token provider and transaction observer, called the way the SDK calls them. */
class PriverioExample {
    @Test
    fun run() {
        val provider = TokenProvider.fromLambda { mostRecent, expired, listener ->
            println("token provider: asked to replace $expired (most recent $mostRecent)")
            if (expired == mostRecent) listener?.onTokenProvided("session-2") else listener?.onFailed("stale request")
        }
        val listener = object : TokenProvider.OnTokenProviderListener {
            override fun onTokenProvided(newToken: String) = println("listener: new token $newToken")
            override fun onFailed(reason: String) = println("listener: failed, $reason")
        }
        provider.provideTokenReplacement("session-1", "session-1", listener)
        // The most recent token is now session-2 but session-1 is the one that expired, so the
        // listener prints the stale request failure.
        provider.provideTokenReplacement("session-2", "session-1", listener)

        val observer = TransactionDataObserver.fromLambda { println("observer: notified of $it") }
        observer.notify(Transaction("tx-1001"))
    }
}
