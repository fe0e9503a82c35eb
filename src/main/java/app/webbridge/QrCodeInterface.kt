package app.webbridge

import android.webkit.JavascriptInterface

/**
 * Declares the two QR-code calls a WebView page can invoke.
 */
interface QrCodeInterface {
    @JavascriptInterface
    fun scanQRCode()

    @JavascriptInterface
    fun selectQRCodeFromPhotos()
}
