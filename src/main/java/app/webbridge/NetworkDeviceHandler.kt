/*
 * Answers the page's network and device queries with a JSON object sent through evaluateJs one
 * second later, and only while the fragment still has a view.
 */
package app.webbridge

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject

// Answers the page's checkNetworkStatus and getDeviceInfo with the device's state, one second later.
class NetworkDeviceHandler(
    private val fragment: BridgeFragment,
    private val evaluateJs: (String) -> Unit
) : DeviceJsInterface {

    override fun checkNetworkStatus() {
        try {
            reply(JSONObject().put("isNetworkAvailable", PermissionHelper.isNetworkAvailable(fragment.context)))
        } catch (e: Exception) {
        }
    }

    override fun getDeviceInfo() {
        val context = fragment.requireContext()
        // networkOperator joins the country code (its first three digits) and the network code, so
        // "310260" splits into "310" and "260"; with no telephony service both parts are empty.
        val operator = ContextCompat.getSystemService(context, TelephonyManager::class.java)?.networkOperator.orEmpty()
        val metrics = context.resources.displayMetrics
        val info = DeviceInfo(
            Build.DEVICE,
            operator.take(3),
            operator.drop(3),
            Build.VERSION.RELEASE,
            Build.MODEL,
            "${metrics.widthPixels}x${metrics.heightPixels}"
        )
        val obj = JSONObject()
        // Each field declared in DeviceInfo becomes a key named after it, so renaming a field
        // changes what the page receives.
        for (field in DeviceInfo::class.java.declaredFields) {
            field.isAccessible = true
            obj.put(field.name, field.get(info))
        }
        reply(obj)
    }

    private fun reply(obj: JSONObject) {
        if (fragment.view == null) return
        Handler(Looper.getMainLooper()).postDelayed({
            if (fragment.view != null) PermissionHelper.postJsonResult(evaluateJs, obj)
        }, 1000)
    }
}
