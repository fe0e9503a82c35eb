/*
 * A fragment that fills two text views with the customer's bitcoin balance and its dollar value.
 * The data comes from the crypto trade state scoped to the activity.
 */
package com.banking.nydig.flow.balance.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import statemanager.CryptoTradeStateManager

/** Shows the customer's bitcoin balance and its value in dollars. */
class CryptoBalanceFragmentController : Fragment(R.layout.crypto_balance_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Activity scope lets sibling fragments share one user response. Observing with
        // viewLifecycleOwner stops updates once this view is destroyed.
        ViewModelProvider(requireActivity())[CryptoTradeStateManager::class.java]
            .cryptoCurrencyUserResponse.observe(viewLifecycleOwner) {
                // Any response other than Success leaves the texts as the layout defines them.
                if (it is CryptoCurrencyUserResponse.Success) {
                    view.requireViewById<TextView>(R.id.cryptoBalanceBtc).text = getString(R.string.crypto_balance_btc, it.user.btcBalance)
                    view.requireViewById<TextView>(R.id.cryptoBalanceUsd).text = it.user.usdValue
                }
            }
    }
}
