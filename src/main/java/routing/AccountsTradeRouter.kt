package routing

import android.app.Activity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.utils.FeatureRouter

/** The app has no crypto sign-up of its own: a customer without a crypto account goes to Accounts. */
object AccountsTradeRouter : TradeRouterInterface {
    override fun launchRouter(activity: Activity) {
        FeatureRouter.openAccounts((activity as? IFSActivityController)?.tradeRouter, activity, null)
    }
}
