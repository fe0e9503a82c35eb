/*
 * A vertical layout that inflates the trade widget, fills its title and description, and connects
 * two buttons to a ViewPager2 of fragment pages. Button and page indexes match: the dashboard
 * button shows page 0 and the transactions button shows page 1. The factories passed to
 * setUpViewPager must follow that same order.
 */
package com.banking.nydig.flow.trade.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.banking.nydig.R
import tradeconfig.TradingWidgetModel

/** The trade widget: its title and text, and a pager of pages picked by the buttons above it. */
class TradeWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
        // Inflation must stay above the pager property, because init blocks and property
        // initializers run in source order. If pager came first, requireViewById would throw.
        inflate(context, R.layout.crypto_trade_widget, this)
    }

    val pager: ViewPager2 = requireViewById(R.id.tradeWidgetPager)

    fun setWidgetData(model: TradingWidgetModel) {
        requireViewById<TextView>(R.id.tradeWidgetTitle).text = model.title
        requireViewById<TextView>(R.id.tradeWidgetDescription).text = model.description
    }

    /** Labels the page buttons; each shows its page of the pager of [activity]. */
    fun setUpView(model: TradingWidgetModel, activity: FragmentActivity) {
        listOf(model.dashboardTabText, model.transactionsTabText).forEachIndexed { page, label ->
            requireViewById<Button>(if (page == 0) R.id.tradeWidgetDashboardButton else R.id.tradeWidgetTransactionsButton).apply {
                text = label
                // Taps are ignored once the activity is finishing.
                setOnClickListener { if (!activity.isFinishing) pager.currentItem = page }
            }
        }
    }

    fun setUpViewPager(activity: FragmentActivity, pages: List<() -> Fragment>) {
        pager.adapter = object : FragmentStateAdapter(activity) {
            override fun getItemCount() = pages.size
            // Each call builds a new fragment from its factory, so pages that FragmentStateAdapter
            // recreates are fresh instances.
            override fun createFragment(position: Int) = pages[position]()
        }
    }
}
