/*
 * Declares the two contact calls a web page can invoke through the JavaScript bridge.
 */
package app.webbridge

import android.webkit.JavascriptInterface
import java.text.ParseException
import org.json.JSONException

interface ContactBridge {
    @JavascriptInterface
    @Throws(ParseException::class, JSONException::class)
    fun getContacts()

    @JavascriptInterface
    fun getOneContact()
}
