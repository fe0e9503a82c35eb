package app.webbridge

import android.webkit.JavascriptInterface
import org.json.JSONException

/**
 * The JavascriptInterface methods triggered by the WebView content.
 */
interface DeviceJsInterface {

    @JavascriptInterface
    @Throws(IllegalAccessException::class, JSONException::class)
    fun getDeviceInfo()

    @JavascriptInterface
    fun checkNetworkStatus()
}
