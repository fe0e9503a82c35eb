/*
 * Implements every JavaScript-facing interface in one object and hands each call to one of nine
 * helper objects built once at construction. All helpers share the same fragment, and six of them
 * also share evaluateJs, so they can answer the page through one callback. A call flows from the
 * page into an override here, then straight to a helper with its arguments unchanged. Apart from
 * those helpers and the constructor values, no state is kept between calls.
 */
package app.webbridge

import android.app.Activity
import android.webkit.JavascriptInterface
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import java.text.ParseException
import org.json.JSONException

// Web view bridge that forwards each JavaScript call to the matching handler
class WebBridge(
    private val activity: Activity?,
    private val fragment: BridgeFragment,
    private val evaluateJs: (String) -> Unit
) : DeviceJsInterface,
    JsPermissionBridge,
    ContactBridge,
    LocationBridge,
    QrCodeInterface,
    PhotoBridge,
    ShareBridge,
    PopupCallback, SessionInterface {

    /**
     * Serves both checkNetworkStatus and getDeviceInfo, so a change to how it is built affects
     * both entry points.
     */
    private val networkDevice = NetworkDeviceHandler(fragment, evaluateJs)
    private val permissions = JsBridge(fragment, evaluateJs)
    private val contacts = ContactsBridge(fragment, evaluateJs)
    private val location = LocationBridge2(fragment, evaluateJs)
    private val qrCode = ScanQRBridge(fragment, evaluateJs)
    private val photo = PhotoBridge2(fragment, evaluateJs)
    /**
     * share, popup and session get only the fragment, with no evaluateJs callback.
     */
    private val share = ShareHandler(fragment)
    /**
     * PopupBridge leaves the fragment open when it is a PersistentFragment, so dismissPopup has no
     * effect there.
     */
    private val popup = PopupBridge(fragment)
    private val session = FragmentJsBridge(fragment)

    @JavascriptInterface
    override fun checkNetworkStatus() {
        networkDevice.checkNetworkStatus()
    }

    @JavascriptInterface
    override fun checkPermissions() {
        permissions.checkPermissions()
    }

    @JavascriptInterface
    @Throws(ParseException::class, JSONException::class)
    override fun getContacts() {
        contacts.getContacts()
    }

    @JavascriptInterface
    override fun getOneContact() {
        contacts.getOneContact()
    }

    @JavascriptInterface
    override fun getLocation() {
        location.getLocation()
    }

    @JavascriptInterface
    override fun scanQRCode() {
        qrCode.scanQRCode()
    }

    @JavascriptInterface
    override fun selectQRCodeFromPhotos() {
        qrCode.selectQRCodeFromPhotos()
    }

    @JavascriptInterface
    override fun selectFromPhotos(maxWidth: Int, maxHeight: Int) {
        photo.selectFromPhotos(maxWidth, maxHeight)
    }

    @JavascriptInterface
    override fun takePhoto(maxWidth: Int, maxHeight: Int) {
        photo.takePhoto(maxWidth, maxHeight)
    }

    @JavascriptInterface
    override fun sharePhoto(url: String, mimeType: String?, messageId: String?) {
        share.sharePhoto(url, mimeType, messageId)
    }

    @JavascriptInterface
    override fun shareText(text: String, messageId: String?) {
        share.shareText(text, messageId)
    }

    @JavascriptInterface
    override fun printPhoto(url: String, mimeType: String?, messageId: String?) {
        share.printPhoto(url, mimeType, messageId)
    }

    @JavascriptInterface
    override fun dismissPopup() {
        popup.dismissPopup()
    }

    /**
     * The two fetchTag overloads differ only in argument count, which is how a JavaScript caller
     * selects between them. The same holds for the sessionTimeout pair below.
     */
    @JavascriptInterface
    override fun fetchTag(tag: String) {
        session.fetchTag(tag)
    }

    @JavascriptInterface
    override fun fetchTag(tag: String, value: String) {
        session.fetchTag(tag, value)
    }

    @JavascriptInterface
    override fun sessionTimeout() {
        session.sessionTimeout()
    }

    @JavascriptInterface
    override fun sessionTimeout(timeoutType: String) {
        session.sessionTimeout(timeoutType)
    }

    /**
     * Device info goes through networkDevice, the same helper that checks network status, not
     * through a separate handler.
     */
    @JavascriptInterface
    @Throws(IllegalAccessException::class, JSONException::class)
    override fun getDeviceInfo() {
        networkDevice.getDeviceInfo()
    }
}
