/*
 * Methods the page's JavaScript may call to share a photo or text, or to print a photo.
 */
package app.webbridge

import android.webkit.JavascriptInterface

interface ShareBridge {
    @JavascriptInterface
    fun sharePhoto(url: String, mimeType: String?, messageId: String?)

    @JavascriptInterface
    fun shareText(text: String, messageId: String?)

    @JavascriptInterface
    fun printPhoto(url: String, mimeType: String?, messageId: String?)
}
