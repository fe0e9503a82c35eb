package app.webbridge

import android.webkit.JavascriptInterface
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import fragment.PersistentFragment

/**
 * [PopupBridge] class consists of methods to handle popup actions
 * like [dismissPopup] from the web view.
 *
 */
class PopupBridge(val fragment: BridgeFragment) : PopupCallback {

    /**
     * Dismisses the hosting fragment unless it is a persistent fragment
     */
    @JavascriptInterface
    override fun dismissPopup() {
        // Branches are tested in order, so the PersistentFragment check has to stay first.
        // Otherwise a persistent fragment could match the BridgeFragment branch and be dismissed.
        when (fragment) {
            is PersistentFragment -> {
                // Persistent fragments are not dismissed
            }
            is BridgeFragment -> {
                fragment.dismiss()
            }
        }
    }
}
