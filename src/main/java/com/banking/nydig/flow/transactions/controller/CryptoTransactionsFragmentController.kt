/*
 * A fragment that lists the customer's crypto trades from the state scoped to the activity. It
 * shows a no-transactions message when the list is empty.
 */
package com.banking.nydig.flow.transactions.controller

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.banking.nydig.R
import com.banking.nydig.flow.trade.models.CryptoCurrencyUserResponse
import statemanager.CryptoTradeStateManager

/** The customer's bitcoin trades, one a line, newest first as the backend sends them. */
class CryptoTransactionsFragmentController : Fragment(R.layout.crypto_page_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ViewModelProvider(requireActivity())[CryptoTradeStateManager::class.java]
            .cryptoCurrencyUserResponse.observe(viewLifecycleOwner) {
                // Any response other than Success leaves the text unchanged.
                if (it is CryptoCurrencyUserResponse.Success) {
                    // Each line holds the date, type, BTC amount and dollar value, two spaces
                    // apart. For example, 0.5 BTC worth $30,000 reads "<date>  <type>  0.5 BTC
                    // $30,000".
                    view.requireViewById<TextView>(R.id.cryptoPageText).text =
                        if (it.user.transactions.isEmpty()) getString(R.string.crypto_no_transactions)
                        else it.user.transactions.joinToString("\n") { t -> "${t.date}  ${t.type}  ${t.btc} BTC  ${t.usd}" }
                }
            }
    }
}
