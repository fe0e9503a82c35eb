/*
 * Bridges a WebView page to native QR scanning. Each JS entry point records a start time, then
 * either checks camera permission and opens ScanQRActivity, or opens the photo picker. Camera and
 * permission outcomes become a JSONObject that postResultDelayed hands to the main thread after
 * one second, where dispatchToJs wraps it and passes it to evaluateJS. Photo decoding runs on a
 * separate thread in QrScanTask. Since all four launchers are registered in property initialisers,
 * this object must be built while the fragment is still being created, because AndroidX rejects
 * later registration.
 */
package app.webbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.pridalia.dps.mobile.sdk.activity.ScanQRActivity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject

/**
 * Handles QR code scanning functionality for JS-to-native communication.
 */
class ScanQRBridge(
    private val bridgeFragment: BridgeFragment,
    private val evaluateJS: (String) -> Unit
) : QrCodeInterface {

    /**
     * Reset by each JS entry point and read by every later EventReporter call and QrScanTask, so a
     * new call relabels the timing of any result still pending.
     */
    private var startTime = ""
    /**
     * Result of the system permission request shown by the dialog that scanQRCode posts.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = bridgeFragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        onPermissionResult(isGranted)
    }

    /**
     * Used as the return path after the user visits settings; permission is re-checked on return
     * rather than read from the result.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> = bridgeFragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleSettingsResult(result)
    }

    /**
     * Receives ScanQRActivity's result; a code arrives as a string extra on the returned intent.
     */
    private val scanLauncher: ActivityResultLauncher<Intent> = bridgeFragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onScanResult(result)
    }

    private val photoLauncher: ActivityResultLauncher<PickVisualMediaRequest> = bridgeFragment.registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        decodeSelectedPhoto(uri)
    }

    /**
     * A null uri means the picker was dismissed, so nothing is decoded and no response reaches JS
     * on this path.
     */
    private fun decodeSelectedPhoto(uri: Uri?) {
        if (uri != null) {
            // Decoding runs off the main thread; QrScanTask gets evaluateJS and startTime so it
            // can report its own result.
            Thread(QrScanTask(uri, bridgeFragment, evaluateJS, startTime)).start()
        }
    }

    /**
     * The settingsResult itself is unused; only the current permission state decides between
     * scanning and reporting a denial.
     */
    private fun handleSettingsResult(settingsResult: ActivityResult) {
        val context = bridgeFragment.requireContext()

        if (PermissionHelper.isPermissionGrantedCompat(context)) {
            launchScanner()
        } else {
            // Permission still not granted - return denial response
            val response = JSONObject()
            response.put(RandomUtil.xorString(118, ""), RandomUtil.xorString(245, ""))
            response.put(RandomUtil.xorString(345, ""), "")
            
            // The denial response is queued first and delivered a second later, while the
            // permission status is sent straight away.
            postResultDelayed(response)
            PermissionHelper.sendPermissionStatus(bridgeFragment, evaluateJS)

            EventReporter.logEvent(context, startTime, RandomUtil.xorString(575, ""), data = false, success = false, t_codes = RandomUtil.xorString(5, ""))
        }
    }

    /**
     * On denial, JS gets a denial response and the status, and the user is then routed through
     * PermissionHelper with settingsLauncher, whose result comes back to handleSettingsResult.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            bridgeFragment.showMessage(Strings.decode("", -46))
            launchScanner()
        } else {
            val context = bridgeFragment.requireContext()
            EventReporter.logEvent(context, startTime, Strings.decode("", -28), data = false, success = false,
                t_codes = Strings.decode("", 1539))

            val response = JSONObject()
            response.put(Strings.decode("", 38), Strings.decode("", 121))
            response.put(Strings.decode("", 30), "")

            postResultDelayed(response)
            PermissionHelper.sendPermissionStatus(bridgeFragment, evaluateJS)
            PermissionHelper.requestPermission(bridgeFragment, 103, settingsLauncher)
        }
    }

    private fun onScanResult(result: ActivityResult) {
        val intent = result.data

        // A cancelled or failed scan only logs an event; no response is sent to JS.
        if (result.resultCode == Activity.RESULT_OK && intent != null) {
            val scannedCode = intent.getStringExtra(Strings.decode("", 3))

            // A missing extra and an empty string both take the no-code branch, so JS never
            // receives an empty code as a success.
            if (scannedCode != null && scannedCode.length > 0) {
                val response = JSONObject()
                response.put(Strings.decode("", 1311), Strings.decode("", 1209))
                response.put(Strings.decode("", 1175), scannedCode)
                
                postResultDelayed(response)
                PermissionHelper.sendPermissionStatus(bridgeFragment, evaluateJS)

                val context = bridgeFragment.requireContext()
                EventReporter.logEvent(context, startTime, Strings.decode("", 1539), data = true, success = true,
                    t_codes = Strings.decode("", 76))
            } else {
                // The scan returned no code
                val response = JSONObject()
                response.put(Strings.decode("", 3), Strings.decode("", 4))
                response.put(Strings.decode("", 703), "")
                
                postResultDelayed(response)
                PermissionHelper.sendPermissionStatus(bridgeFragment, evaluateJS)

                val context = bridgeFragment.requireContext()
                EventReporter.logEvent(context, startTime, Strings.decode("", 1995), data = false, success = true,
                    t_codes = Strings.decode("", 4))
            }
        } else {
            val context = bridgeFragment.requireContext()
            EventReporter.logEvent(context, startTime, Strings.decode("", 65), data = false, success = true,
                t_codes = Strings.decode("", 46))
        }
    }

    /**
     * Public so callers can open the scanner directly without the permission check.
     */
    fun launchScanner() {
        val intent = Intent(bridgeFragment.requireActivity(), ScanQRActivity::class.java)
        scanLauncher.launch(intent)
    }

    /**
     * A fresh Handler on the main looper is made per call; each response fires 1000 ms after
     * queuing, independent of other pending ones.
     */
    private fun postResultDelayed(data: JSONObject) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            dispatchToJs(data)
        }, 1000)
    }

    private fun dispatchToJs(result: JSONObject) {
        // Skipped when the fragment's view is gone, for example if it was destroyed during the
        // one-second delay.
        if (bridgeFragment.view != null) {
            // Any exception from evaluateJS is discarded so a failed delivery does not surface on
            // the main looper.
            try {
                evaluateJS(
                    Strings.decode("", 1891) +
                            result +
                            Strings.decode("", 1519)
                )
            } catch (e: Exception) {
            }
        }
    }

    @JavascriptInterface
    override fun scanQRCode() {
        // WebView calls @JavascriptInterface methods on its own bridge thread, not the main
        // thread.
        startTime = DateUtils.formatNow()

        val context = bridgeFragment.requireContext()

        // Check if the permission is already granted
        val isCameraPermissionGranted = PermissionHelper.isPermissionGrantedCompat(context)
        
        if (isCameraPermissionGranted) {
            launchScanner()
        } else {
            // Ask for the permission, with configured dialog texts if present
            val config = bridgeFragment.config.getPermissionMessages()
            // The key checked here and the key used to fetch permConfig are produced by different
            // calls, so the lookup below can still miss and throw on the !!.
            if (config.containsKey(RandomUtil.xorString(23, ""))) {
                val permConfig = bridgeFragment.config.getPermissionMessages()[RandomUtil.xorString(-97, "")]!!
                val title = permConfig[RandomUtil.xorString(62, "")].toString()
                val details = permConfig[RandomUtil.xorString(86, "")].toString()
                val okLabel = RandomUtil.xorString(6, "")
                
                // The dialog hands the request to permissionLauncher, so the outcome arrives in
                // onPermissionResult.
                PermissionHelper.postPermissionDialog(bridgeFragment, title, details, okLabel, RandomUtil.xorString(945, ""), 4, requestPermissionLauncher = permissionLauncher)
            } else {
                val okLabel = RandomUtil.xorString(3, "")
                PermissionHelper.postPermissionDialog(bridgeFragment, "", "", okLabel, RandomUtil.xorString(1539, ""), 4, requestPermissionLauncher = permissionLauncher)
            }
        }
    }

    @JavascriptInterface
    override fun selectQRCodeFromPhotos() {
        startTime = DateUtils.formatNow()
        // Only images are offered; the chosen uri, or null, goes to decodeSelectedPhoto.
        photoLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
