/*
 * Gathers the permission, device-settings and connectivity checks and dialogs that a
 * BridgeFragment uses. The check methods pass names built at run time by Strings.decode or
 * RandomUtil.xorString to ContextCompat.checkSelfPermission or to getSystemService.
 * sendPermissionStatus packs two of those checks into a JSONObject, and one second later
 * postJsonResult wraps it and hands it to a callback. Dialogs go from postPermissionDialog to
 * showPermissionDialog on the main looper, and the button handlers branch on the integer kind to
 * launch a permission request or a settings screen. The request helpers read and write a flag
 * through SettingsStore so a later call can tell a first request from a repeat.
 */
package app.webbridge

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.text.StringCipher
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject

/**
 * Holds no state of its own: every method takes its context, fragment or launchers as arguments.
 */
object PermissionHelper {

    /**
     * True only when context is non-null and both checks report PERMISSION_GRANTED; the &&
     * short-circuits, so a null context never reaches checkSelfPermission.
     */
    fun hasPermissions(context: Context?): Boolean {
        return context != null && isPermissionGrantedCompat(context) && isLocationPermissionGranted(context)
    }

    /**
     * Passes a fixed request code of 1, so the activity's onRequestPermissionsResult has to match
     * on that code. An empty vararg yields an empty array.
     */
    fun requestPermissions(activity: Activity, vararg permissions: String) {
        activity.requestPermissions(arrayOf(*permissions), 1)
    }

    /**
     * Any result other than PERMISSION_GRANTED for the decoded permission name, including
     * PERMISSION_DENIED, gives false.
     */
    fun isPermissionGrantedCompat(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, RandomUtil.xorString(4, RandomUtil.randomValue().let { if (it * 3 % it != 0) Strings.decode("", 100) else "" })) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    /**
     * Has the same shape as isPermissionGrantedCompat but uses a different decoded permission
     * name.
     */
    fun isLocationPermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, RandomUtil.xorString(87, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(61, "") })) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    /**
     * Looks up a service by a decoded name and casts it to LocationManager; a service of another
     * type would throw ClassCastException here.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(RandomUtil.xorString(4, RandomUtil.randomValue().let { if (it * 3 % it == 0) "" else RandomUtil.xorString(119, "") })) as LocationManager
        // Returns false only when both decoded providers are disabled, so one enabled provider is
        // enough for true.
        if (!locationManager.isProviderEnabled(RandomUtil.xorString(117, RandomUtil.randomValue().let { if (it * 3 % it == 0) "" else Strings.decode("", 49) })) && !locationManager.isProviderEnabled(RandomUtil.xorString(91, RandomUtil.randomValue().let { if (it * 3 % it == 0) "" else RandomUtil.xorString(25, "") })))
            return false
        return true
    }

    /**
     * A null context returns false before any service lookup.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false
        val cm = context.getSystemService(RandomUtil.xorString(3, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(49, "") })) as ConnectivityManager
        // With no active network, or no capabilities for it, the elvis returns false.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // Any one of the listed transports counts. Only the transport type is tested, not
        // NET_CAPABILITY_VALIDATED, so a connected network without working internet still yields
        // true.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)
    }

    /**
     * The callback gets nothing when the fragment has no view or when anything in the body throws,
     * because the catch is empty.
     */
    fun sendPermissionStatus(fragment: BridgeFragment, cbFunction: (String) -> Unit) {
        try {
            if (fragment.view == null) return
            val obj = JSONObject()
            // requireContext throws IllegalStateException on a detached fragment; the empty catch
            // swallows it, so no result is posted.
            obj.put(Strings.decode(Strings.key().let { if (it * 3 % it != 0) Strings.decode("", 102) else "" }, 5), isPermissionGrantedCompat(fragment.requireContext()))
            obj.put(Strings.decode(Strings.key().let { if (it * 4 % it != 0) Strings.decode("", 81) else "" }, 4), isLocationPermissionGranted(fragment.requireContext()))
            // The third key is always written as true, whatever the device state.
            obj.put(Strings.decode(Strings.key().let { if (it * 2 % it == 0) "" else Strings.decode("", 40) }, 2867), true)

            // Checked again after obj is built, so a view that went away during the checks stops
            // the post.
            if (fragment.view == null) return

            // The 1000 ms delay runs on the main looper, and the runnable itself does not look at
            // the fragment again before calling postJsonResult.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                postJsonResult(cbFunction, obj)
            }, 1000)
        } catch (e: Exception) {
        }
    }

    /**
     * Hands cbFunction a single string made of a decoded prefix, then obj.toString(), then a
     * decoded suffix. Exceptions thrown by the callback are swallowed.
     */
    fun postJsonResult(cbFunction: (String) -> Unit, obj: JSONObject) {
        try {
            cbFunction("${RandomUtil.xorString(125, RandomUtil.randomValue().let { if (it * 4 % it != 0) Strings.decode("", 102) else "" })}$obj${RandomUtil.xorString(90, RandomUtil.randomValue().let { if (it * 2 % it == 0) "" else Strings.decode("", 97) })}")
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the provider state at once. When it is off, the dialog is only queued, and the
     * user's choice comes back later through locationSettingsLauncher, not through this return
     * value.
     */
    fun ensureLocationEnabled(locationManager: LocationManager, fragment: BridgeFragment, locationSettingsLauncher: ActivityResultLauncher<Intent>): Boolean {
        val isLocEnabled = locationManager.isProviderEnabled(Strings.decode(Strings.key().let { if (it * 3 % it == 0) "" else RandomUtil.xorString(48, "") }, 132))
        if (!isLocEnabled) {
            // kind 108 makes onPermissionDialogClicked call launchSettings with
            // locationSettingsLauncher!!, which is why the launcher is passed along here.
            postPermissionDialog(fragment, Strings.decode(Strings.key().let { if (it * 3 % it == 0) "" else RandomUtil.xorString(102, "") }, 77), Strings.decode(Strings.key().let { if (it * 5 % it != 0) Strings.decode("", 100) else "" }, 989), cancelLabel = Strings.decode(Strings.key().let { if (it * 5 % it == 0) "" else RandomUtil.xorString(48, "") }, 93), kind = 108, locationSettingsLauncher = locationSettingsLauncher)
        }
        return isLocEnabled
    }

    /**
     * Posting to the main looper lets callers on other threads show the alert. Note that the
     * arguments are reordered to message, title for showAlert.
     */
    fun postAlert(activity: Activity, title: String, message: String, ok: String) {
        Handler(Looper.getMainLooper()).post(Runnable {
            showAlert(activity, message, title, ok)
        })
    }

    /**
     * Builds and shows an AlertDialog, so it has to run on the main thread. An empty title leaves
     * the dialog without one.
     */
    fun showAlert(activity: Activity, message: String, title: String, ok: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
        if (title.isNotEmpty()) {
            builder.setTitle(title)
        }
        // The handler only touches builder.context; the dialog closes itself after the click.
        builder.setPositiveButton(ok) { dialog, which ->
            onOkClicked(builder, dialog, which)
        }
        builder.create().show()
    }

    /**
     * title, message and cancelLabel default to empty strings and okLabel to a string decoded at
     * call time. kind has no default and decides both the fallback text and what the buttons do.
     */
    fun postPermissionDialog(fragment: BridgeFragment, title:String? = "", message:String? = "", okLabel:String? = RandomUtil.xorString(3, RandomUtil.randomValue().let { if (it * 2 % it != 0) Strings.decode("", 14) else "" }), cancelLabel:String? = "", kind:Int, locationSettingsLauncher: ActivityResultLauncher<Intent>? = null, requestPermissionLauncher: ActivityResultLauncher<String>? = null) {
        // Posting defers the dialog to the main looper's queue even when the caller is already on
        // the main thread.
        Handler(Looper.getMainLooper()).post(Runnable {
            showPermissionDialog(fragment, title, kind, message, okLabel, cancelLabel, locationSettingsLauncher, requestPermissionLauncher)
        })
    }

    /**
     * A null title or message throws NullPointerException at the !! below.
     */
    fun showPermissionDialog(fragment: BridgeFragment, title:String?, kind:Int, message:String?, okLabel:String?, cancelLabel:String?, locationSettingsLauncher: ActivityResultLauncher<Intent>?, requestPermissionLauncher: ActivityResultLauncher<String>?) {
        val builder = AlertDialog.Builder(fragment.requireContext())
        // A non-empty title that differs from the decoded comparison string wins; otherwise kinds
        // 3 to 6 supply built-in text, and any other kind leaves the title unset. Example: title
        // "" with kind 4 fails the first test, matches kind == 4 and uses that decoded title.
        // Kinds 5 and 6 make identical calls.
        if (title!!.isNotEmpty() && title != RandomUtil.xorString(3, RandomUtil.randomValue().let { if (it * 5 % it == 0) "" else RandomUtil.xorString(123, "") })) {
            builder.setTitle(title)
        } else if (kind == 3) {
            builder.setTitle(RandomUtil.xorString(121, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(104, "") }))
        } else if (kind == 4) {
            builder.setTitle(RandomUtil.xorString(54, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(124, "") }))
        } else if (kind == 5) {
            builder.setTitle(RandomUtil.xorString(8, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(44, "") }))
        } else if (kind == 6) {
            builder.setTitle(RandomUtil.xorString(8, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(44, "") }))
        }
        // The same fallback rule applies to the message, except that the built-in texts also pass
        // through StringCipher.decode with 63 after xorString.
        if (message!!.isNotEmpty() && message != RandomUtil.xorString(-1, RandomUtil.randomValue().let { if (it * 5 % it == 0) "" else Strings.decode("", 3) })) {
            builder.setMessage(message)
        } else if (kind == 3) {
            builder.setMessage(StringCipher.decode(RandomUtil.xorString(2257, RandomUtil.randomValue().let { if (it * 5 % it == 0) "" else Strings.decode("", 69) }), 63))
        } else if (kind == 4) {
            builder.setMessage(StringCipher.decode(RandomUtil.xorString(1711, RandomUtil.randomValue().let { if (it * 4 % it != 0) RandomUtil.xorString(68, "") else "" }), 63))
        } else if (kind == 5) {
            builder.setMessage(StringCipher.decode(RandomUtil.xorString(93, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else Strings.decode("", 61) }), 63))
        } else if (kind == 6) {
            builder.setMessage(StringCipher.decode(RandomUtil.xorString(93, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else Strings.decode("", 61) }), 63))
        }
        // The positive button carries the kind-specific action, such as a permission request or a
        // settings screen.
        builder.setPositiveButton(okLabel) { dialog, which ->
            onPermissionDialogClicked(kind, fragment, locationSettingsLauncher, requestPermissionLauncher, dialog, which)
        }
        // The negative button goes to onRationaleClicked, which acts only for kind 2.
        builder.setNegativeButton(cancelLabel) { dialog, which ->
            onRationaleClicked(kind, fragment, builder, dialog, which)
        }
        builder.create().show()
    }

    /**
     * For kind 2, removes the fragment through the activity's support fragment manager; commit is
     * asynchronous, and requireActivity throws on a detached fragment. Any other kind only reads
     * builder.context.
     */
    fun onRationaleClicked(kind:Int, fragment: BridgeFragment, builder:AlertDialog.Builder, dialog: DialogInterface?, which: Int) {
        if (kind == 2) {
            fragment.requireActivity().supportFragmentManager.beginTransaction().remove(fragment).commit()
        } else {
            // Only reads the builder's context; the dialog closes itself after a button click.
            builder.context
        }
    }

    /**
     * Kinds 3 to 6 launch requestPermissionLauncher with a decoded permission name, 108 opens the
     * decoded settings action, and 110 and 101 to 107 open the app's details screen. Any other
     * kind, 2 for example, does nothing. The launcher a branch uses must be non-null or its !!
     * throws.
     */
    fun onPermissionDialogClicked(kind:Int, fragment: BridgeFragment, locationSettingsLauncher: ActivityResultLauncher<Intent>?, requestPermissionLauncher: ActivityResultLauncher<String>?, dialog: DialogInterface?, which: Int) {
        if (kind == 3) {
            requestPermissionLauncher!!.launch(Strings.decode(Strings.key().let { if (it * 5 % it == 0) "" else RandomUtil.xorString(20, "") }, 60))
        } else if (kind == 4) {
            requestPermissionLauncher!!.launch(Strings.decode(Strings.key().let { if (it * 3 % it != 0) RandomUtil.xorString(43, "") else "" }, 150))
        } else if (kind == 5) {
            requestPermissionLauncher!!.launch(Strings.decode(Strings.key().let { if (it * 4 % it == 0) "" else Strings.decode("", 115) }, 561))
        } else if (kind == 6) {
            requestPermissionLauncher!!.launch(Strings.decode(Strings.key().let { if (it * 2 % it == 0) "" else Strings.decode("", 85) }, 12))
        } else if (kind == 108) {
            launchSettings(locationSettingsLauncher!!)
        } else if (kind == 110 || kind in 101..107) {
            openAppSettings(fragment, locationSettingsLauncher!!)
        }
    }

    /**
     * The intent carries only a decoded action string. When that screen closes, control returns
     * through the launcher's result callback.
     */
    fun launchSettings(locationSettingsLauncher: ActivityResultLauncher<Intent>) {
        val intent = Intent(Strings.decode(Strings.key().let { if (it * 3 % it == 0) "" else RandomUtil.xorString(35, "") }, 2205))
        locationSettingsLauncher.launch(intent)
    }

    fun openAppSettings(fragment: BridgeFragment, locationSettingsLauncher: ActivityResultLauncher<Intent>) {
        val intent = Intent(Strings.decode(Strings.key().let { if (it * 4 % it != 0) RandomUtil.xorString(42, "") else "" }, 194))
        // Uri.fromParts puts this app's package name in the scheme-specific part, with a decoded
        // scheme and no fragment.
        val uri = Uri.fromParts(Strings.decode(Strings.key().let { if (it * 2 % it != 0) RandomUtil.xorString(126, "") else "" }, 255), fragment.requireContext().packageName, null)
        intent.data = uri
        locationSettingsLauncher.launch(intent)
    }

    /**
     * dialog and which go unused; they are accepted only to match the button listener's signature.
     */
    fun onOkClicked(builder: AlertDialog.Builder, dialog: DialogInterface?, which: Int) {
        // Only reads the builder's context; the dialog closes itself after a button click.
        builder.context
    }

    /**
     * Returns at once when a rationale should be shown for both decoded permissions. Otherwise the
     * value read from SettingsStore decides. An empty value saves a value. A value that is not
     * equal, ignoring case, to the decoded string posts the settings dialog. A match saves a value
     * without showing a dialog.
     */
    fun handlePermanentDenial(fragment: BridgeFragment, kind:Int, settingsLauncher: ActivityResultLauncher<Intent>) {
        val shouldShow1 = fragment.shouldShowRequestPermissionRationale(Strings.decode(Strings.key().let { if (it * 4 % it != 0) Strings.decode("", 60) else "" }, 28))
        val shouldShow2 = fragment.shouldShowRequestPermissionRationale(Strings.decode(Strings.key().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(64, "") }, 51))
        if (shouldShow1 && shouldShow2) return
        // SettingsStore is used as an object, and sprefs is only a local alias for it.
        val sprefs = SettingsStore
        val firstTimeAsking = sprefs.readValue(fragment.requireContext(), Strings.decode(Strings.key().let { if (it * 3 % it != 0) Strings.decode("", 30) else "" }, 45))

        if (firstTimeAsking.isNotEmpty()) {
            if (!firstTimeAsking.equals(Strings.decode(Strings.key().let { if (it * 5 % it != 0) Strings.decode("", 123) else "" }, -19), ignoreCase = true)) {
                // Passes the fragment's config URL as the dialog title, so showPermissionDialog
                // shows that URL unless it is empty or equals the comparison string.
                postPermissionDialog(fragment, fragment.config.url(), Strings.decode(Strings.key().let { if (it * 3 % it == 0) "" else Strings.decode("", 46) }, 83), Strings.decode(Strings.key().let { if (it * 5 % it == 0) "" else RandomUtil.xorString(32, "") }, 65), Strings.decode(Strings.key().let { if (it * 2 % it == 0) "" else Strings.decode("", 36) }, 18), kind, settingsLauncher)
                return
            }
            // The key and value saved here come from their own decoded strings, so they are not
            // tied to the key read above by anything in this code.
            sprefs.saveValue(Strings.decode(Strings.key().let { if (it * 5 % it == 0) "" else Strings.decode("", 36) }, 58), Strings.decode(Strings.key().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(15, "") }, 589), fragment.requireContext())
        } else {
            sprefs.saveValue(Strings.decode(Strings.key().let { if (it * 2 % it == 0) "" else RandomUtil.xorString(79, "") }, 1023), Strings.decode(Strings.key().let { if (it * 3 % it != 0) Strings.decode("", 117) else "" }, 111), fragment.requireContext())
        }
    }

    /**
     * Follows the same flow as handlePermanentDenial for a single decoded permission. The stored
     * value must equal the decoded one exactly, case included, for the dialog to appear. When a
     * rationale should be shown, the method does nothing.
     */
    fun requestPermission(fragment: BridgeFragment, kind:Int, settingsLauncher: ActivityResultLauncher<Intent>) {
        val shouldShow = fragment.shouldShowRequestPermissionRationale(RandomUtil.xorString(4, RandomUtil.randomValue().let { if (it * 2 % it != 0) Strings.decode("", 39) else "" }))
        if (!shouldShow) {
            val sprefs = SettingsStore
            val firstTimeAsking = sprefs.readValue(fragment.requireContext(), RandomUtil.xorString(105, RandomUtil.randomValue().let { if (it * 3 % it == 0) "" else Strings.decode("", 5) }))

            if (firstTimeAsking.isNotEmpty()) {
                if (firstTimeAsking == RandomUtil.xorString(92, RandomUtil.randomValue().let { if (it * 5 % it != 0) Strings.decode("", 102) else "" })) {
                    // The returned early exit skips the save below, so a repeat call that reaches
                    // this branch keeps posting the dialog as long as the stored value stays the
                    // same.
                    postPermissionDialog(fragment, fragment.config.url(), RandomUtil.xorString(6, RandomUtil.randomValue().let { if (it * 5 % it != 0) RandomUtil.xorString(76, "") else "" }), RandomUtil.xorString(473, RandomUtil.randomValue().let { if (it * 5 % it == 0) "" else RandomUtil.xorString(37, "") }), RandomUtil.xorString(-89, RandomUtil.randomValue().let { if (it * 4 % it != 0) Strings.decode("", 92) else "" }), kind, settingsLauncher)
                    return
                }
                sprefs.saveValue(RandomUtil.xorString(5, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else Strings.decode("", 123) }), RandomUtil.xorString(3, RandomUtil.randomValue().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(78, "") }), fragment.requireContext())
            } else {
                sprefs.saveValue(RandomUtil.xorString(6, RandomUtil.randomValue().let { if (it * 2 % it != 0) Strings.decode("", 118) else "" }), RandomUtil.xorString(1197, RandomUtil.randomValue().let { if (it * 2 % it != 0) Strings.decode("", 23) else "" }), fragment.requireContext())
            }
        }
    }

    /**
     * Has the same structure as requestPermission but with other decoded names and keys. kind
     * passes through to postPermissionDialog, where it picks the title, message and button
     * actions.
     */
    fun requestPermissionWithRationale(fragment: BridgeFragment, kind:Int, settingsLauncher: ActivityResultLauncher<Intent>) {
        val shouldShowRationale = fragment.shouldShowRequestPermissionRationale(Strings.decode(Strings.key().let { if (it * 4 % it != 0) Strings.decode("", 112) else "" }, 4))
        if (!shouldShowRationale) {
            val sprefs = SettingsStore
            val firstTimeAsking = sprefs.readValue(fragment.requireContext(), Strings.decode(Strings.key().let { if (it * 2 % it == 0) "" else Strings.decode("", 7) }, 2021))

            if (firstTimeAsking.isNotEmpty()) {
                if (firstTimeAsking == Strings.decode(Strings.key().let { if (it * 5 % it != 0) RandomUtil.xorString(86, "") else "" }, 7)) {
                    // The title is again the fragment's config URL; message, OK and cancel labels
                    // are decoded here.
                    postPermissionDialog(fragment, fragment.config.url(), Strings.decode(Strings.key().let { if (it * 2 % it != 0) Strings.decode("", 55) else "" }, 1333), Strings.decode(Strings.key().let { if (it * 5 % it != 0) RandomUtil.xorString(119, "") else "" }, 6), Strings.decode(Strings.key().let { if (it * 5 % it != 0) Strings.decode("", 63) else "" }, -26), kind, settingsLauncher)
                    return
                }
                sprefs.saveValue(Strings.decode(Strings.key().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(29, "") }, 253), Strings.decode(Strings.key().let { if (it * 2 % it == 0) "" else Strings.decode("", 33) }, 60), fragment.requireContext())
            } else {
                sprefs.saveValue(Strings.decode(Strings.key().let { if (it * 5 % it == 0) "" else RandomUtil.xorString(57, "") }, 30), Strings.decode(Strings.key().let { if (it * 5 % it != 0) RandomUtil.xorString(59, "") else "" }, 9), fragment.requireContext())
            }
        }
    }

    /**
     * Another single-permission check, named through Strings.decode rather than xorString; any
     * result other than PERMISSION_GRANTED gives false.
     */
    fun isPermissionGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Strings.decode(Strings.key().let { if (it * 4 % it == 0) "" else RandomUtil.xorString(85, "") }, 165)) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
    }

}
