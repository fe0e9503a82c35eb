package routing

import android.app.Activity

/** Sends a customer who has no crypto account on from the trade screen. */
interface TradeRouterInterface {
    fun launchRouter(activity: Activity)
}
