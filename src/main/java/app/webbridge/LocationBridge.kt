/*
 * Declares the single location call that JavaScript can invoke through the bridge.
 */
package app.webbridge

import android.webkit.JavascriptInterface

interface LocationBridge {
    @JavascriptInterface
    fun getLocation()
}
