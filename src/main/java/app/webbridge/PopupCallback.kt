/*
 * Lets the page's JavaScript ask the app to close its popup.
 */
package app.webbridge

import android.webkit.JavascriptInterface

interface PopupCallback {
    @JavascriptInterface
    fun dismissPopup()
}
