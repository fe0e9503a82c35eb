package com.banking.nydig.flow.tradedashboard.controller

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.banking.nydig.R
import tradeconfig.TradeConfigManager

/** The trade dashboard: the current bitcoin price as the trade configs give it. */
class CryptoTradeDashboardFragmentController : Fragment(R.layout.crypto_page_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requireViewById<TextView>(R.id.cryptoPageText).text = TradeConfigManager.getTradingWidgetModel().bitcoinPriceText
    }
}
