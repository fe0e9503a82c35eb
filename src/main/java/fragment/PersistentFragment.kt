package fragment

import android.app.Activity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import config.BridgeConfig
import config.BridgeController

// A bridge screen that the page's dismissPopup leaves open.
class PersistentFragment(activity: Activity, config: BridgeConfig) :
    BridgeFragment(activity, BridgeController(config), false)
