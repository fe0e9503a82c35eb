package app.webbridge

import android.webkit.JavascriptInterface

/**
 * Lists the session calls exposed to page script, each overloaded for different argument counts.
 */
interface SessionInterface {
    @JavascriptInterface
    fun sessionTimeout()
    @JavascriptInterface
    fun sessionTimeout(placeholder: String)
    @JavascriptInterface
    fun fetchTag(extraValue: String)
    @JavascriptInterface
    fun fetchTag(key: String, value: String)
}
