package app.webbridge

import android.webkit.JavascriptInterface

/**
 * Bridge interface through which JavaScript asks for a permission check.
 */
interface JsPermissionBridge {
    @JavascriptInterface
    fun checkPermissions()
}
