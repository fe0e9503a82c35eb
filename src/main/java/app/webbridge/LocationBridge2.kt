/*
 * Answers a page's request for the device location. getLocation checks the permission and whether
 * location is enabled, launching the permission, location-settings or app-settings screen as
 * needed, and each launcher's callback resumes the same checks before calling
 * requestLocationUpdates. The first fix's latitude and longitude go into a JSON object, updates
 * are stopped, and after one second the object reaches the page through evaluateJs. Every callback
 * reads locationManager, so getLocation must run first.
 */
package app.webbridge

import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject

/**
 * Passes itself as the LocationListener, so the same instance is used for requestLocationUpdates
 * and removeUpdates.
 */
class LocationBridge2(
    @JvmField val fragment: BridgeFragment,
    @JvmField val evaluateJs: (String) -> Unit
) : LocationBridge, LocationListener {

    // Set by getLocation; the callbacks below expect it to be assigned
    @JvmField
    var locationManager: LocationManager? = null

    /**
     * All three launchers are registered in field initializers, so the bridge must be constructed
     * before the fragment reaches STARTED, as registerForActivityResult requires.
     */
    @JvmField
    val settingsLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onProviderSettingsResult(this,it) }

    @JvmField
    val permissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions() ) { onPermissionResult(this,it)}

    @JvmField
    val appSettingsLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {onAppSettingsResult(this,it) }

    /**
     * Reading viewLifecycleOwner here means construction also needs the fragment's view to exist.
     */
    init {
        // Updates still waiting for a fix when the page's view is destroyed are removed with it.
        fragment.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) locationManager?.removeUpdates(this)
        })
    }

    /**
     * If the provider is still off after the settings screen closes, nothing further happens and
     * the page gets no reply.
     */
    private fun onProviderSettingsResult(bridge: LocationBridge2, it: ActivityResult) {
        if (bridge.locationManager!!.isProviderEnabled(StringCipher.decode(49, "")))
            bridge.requestLocationUpdates()
    }

    /**
     * Decides by PermissionHelper's current check rather than the returned map; on a grant it
     * repeats getLocation's enable-then-request steps.
     */
    private fun onPermissionResult(bridge : LocationBridge2, map: Map<String, Boolean>) {
        val context = bridge.fragment.requireContext()
        if (PermissionHelper.isPermissionGranted(context)) {
            bridge.fragment.showMessage(StringCipher.decode(195, ""))
            if (PermissionHelper.ensureLocationEnabled(
                    bridge.locationManager!!, bridge.fragment, bridge.settingsLauncher)) {
                bridge.requestLocationUpdates()
            }
        } else {
            PermissionHelper.handlePermanentDenial(
                bridge.fragment, 107, bridge.appSettingsLauncher)
        }
    }

    /**
     * Continues only if the permission was granted while the user was in app settings.
     */
    private fun onAppSettingsResult(bridge: LocationBridge2, it: ActivityResult) {
        val context = bridge.fragment.requireContext()
        if (PermissionHelper.isPermissionGranted(context)) {
            if (PermissionHelper.ensureLocationEnabled(
                    bridge.locationManager!!, bridge.fragment, bridge.settingsLauncher)) {
                bridge.requestLocationUpdates()
            }
        }
    }

    @JavascriptInterface
    override fun getLocation() {
        locationManager = ContextCompat.getSystemService(fragment.requireContext(), LocationManager::class.java)
        if (PermissionHelper.isPermissionGranted(fragment.requireContext())) {
            if (PermissionHelper.ensureLocationEnabled(locationManager!!, fragment, settingsLauncher)) {
                requestLocationUpdates()
            }
        } else {
            permissionLauncher.launch(arrayOf(TextCipher.decode("", 961), TextCipher.decode("", 62)))
        }
    }

    /**
     * Either permission is enough. getBestProvider with empty Criteria and enabledOnly true
     * returns only an enabled provider, or null, which ends the request. A zero interval and zero
     * distance ask for the earliest fix, delivered on the main looper.
     */
    fun requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), TextCipher.decode("", 961)) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(fragment.requireContext(), TextCipher.decode("", 62)) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            val provider = locationManager!!.getBestProvider(Criteria(), true) ?: return
            locationManager!!.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper())
        }
    }

    /**
     * Removing updates at once makes the first fix the only answer, since later fixes are not
     * delivered.
     */
    override fun onLocationChanged(location: Location) {
        val locationJson = JSONObject().apply {
            put(TextCipher.decode("", 885), location.latitude)
            put(TextCipher.decode("", 32), location.longitude)
        }

        locationManager!!.removeUpdates(this)
        Handler(Looper.getMainLooper()).postDelayed({
            sendLocationToPage(this,locationJson)
        }, 1000)
    }

    /**
     * The view check skips the call if the page's view was destroyed during the one-second delay.
     */
    private fun sendLocationToPage(bridge: LocationBridge2, locationJson: JSONObject) {
        if (bridge.fragment.view != null) {
            try {
                evaluateJs(StringCipher.decode(94, "") + locationJson + StringCipher.decode(8, ""))
            } catch (e: Exception) {
            }
        }
    }
}
