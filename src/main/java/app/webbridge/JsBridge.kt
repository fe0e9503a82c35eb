/*
 * Gives JavaScript a checkPermissions call that passes the fragment and the evaluator to
 * PermissionHelper, which reports permission status back to the page.
 */
package app.webbridge

import android.webkit.JavascriptInterface
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

class JsBridge(private val fragment: BridgeFragment, private val evaluateJs: (String) -> Unit) : JsPermissionBridge {
    @JavascriptInterface
    override fun checkPermissions() {
        PermissionHelper.sendPermissionStatus(fragment, evaluateJs)
    }
}
