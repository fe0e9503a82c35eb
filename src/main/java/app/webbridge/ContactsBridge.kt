/*
 * Lets the web page pick one contact and get it back as JSON. getOneContact checks READ_CONTACTS,
 * asks for it first if it is missing, and then opens the system picker. A picked contact's URI
 * opens ContactDetailActivity, and that screen's string extra is parsed as JSON and sent through
 * evaluateJs a second later. A denied permission or a cancelled pick ends the flow with no answer
 * to the page.
 */
package app.webbridge

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.pridalia.dps.mobile.sdk.activity.ContactDetailActivity
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import org.json.JSONObject

// Lets the page pick a contact: the system contact picker, then ContactDetailActivity for one of its
// phones or e-mails, whose JSON goes back to the page.
class ContactsBridge(
    private val fragment: BridgeFragment,
    private val evaluateJs: (String) -> Unit
) : ContactBridge {

    /**
     * The lambda reads pickLauncher only when it runs, and by then all three launchers exist.
     */
    private val permissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted -> if (isGranted) pickLauncher.launch(null) }

    private val pickLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.PickContact()
    ) { uri -> if (uri != null) openContact(uri) }

    private val detailLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onContactChosen(result) }

    override fun getContacts() {
        getOneContact()
    }

    override fun getOneContact() {
        val permission = Manifest.permission.READ_CONTACTS
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            pickLauncher.launch(null)
        } else {
            permissionLauncher.launch(permission)
        }
    }

    fun openContact(contactUri: Uri) {
        detailLauncher.launch(Intent(fragment.requireContext(), ContactDetailActivity::class.java).setData(contactUri))
    }

    private fun onContactChosen(result: ActivityResult) {
        val chosen = result.data?.getStringExtra(e0_2.b(481, ""))
        // Nothing is sent if the detail screen was cancelled, returned no choice, or the fragment
        // has no view.
        if (result.resultCode != Activity.RESULT_OK || chosen == null || fragment.view == null) return
        // The view is checked again after the one-second delay because the fragment may have lost
        // it in the meantime; JSONObject throws if the extra is not valid JSON.
        Handler(Looper.getMainLooper()).postDelayed({
            if (fragment.view != null) PermissionHelper.postJsonResult(evaluateJs, JSONObject(chosen))
        }, 1000)
    }
}
