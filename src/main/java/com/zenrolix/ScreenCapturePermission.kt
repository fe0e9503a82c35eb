/*
 * Runs runtime-permission and screen-capture requests through a host activity or fragment, using
 * one request code from the payload so the caller can match results to these requests.
 */
package com.zenrolix

import android.app.Activity
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import androidx.core.content.ContextCompat

class ScreenCapturePermission(payload: PermissionPayload) {
    private val host: ActivityOrFragment
    private val requestCode: Int

    init {
        host = payload.activityOrFragment
        requestCode = payload.requestCode
    }

    fun getActivity(): Activity =
        host.requireActivity()


    fun getRequestCode(): Int =
        requestCode


    fun hasPermission(permission: String): Boolean = host.requireActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(permission: String) = host.requestPermissions(arrayOf(permission), requestCode)

    /**
     * Looks only at the first requested permission and its result: for requested [CAMERA,
     * RECORD_AUDIO] with grants [GRANTED, DENIED], asking about CAMERA gives true. Empty arrays
     * give false.
     */
    fun isPermissionGranted(permission: String, requestedPermissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestedPermissions.isEmpty() ||
            grantResults.isEmpty()
        ) {
            return false
        }
        return requestedPermissions[0] == permission &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
    }

    fun requestScreenCapture() {
        if (6549 == requestCode) return

        // Takes the MediaProjectionManager from the first host that has an activity: a plain
        // activity, then a fragment's activity, then a support fragment's. If none is attached, no
        // capture intent is started.
        val projectionManager = host.activity
            ?.let { ContextCompat.getSystemService(it, MediaProjectionManager::class.java) }
            ?: host.fragment
                ?.activity
                ?.let { ContextCompat.getSystemService(it, MediaProjectionManager::class.java) }
            ?: host.fragmentV4
                ?.activity
                ?.let { ContextCompat.getSystemService(it, MediaProjectionManager::class.java) }

        if (projectionManager != null) {
            host.startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCode)
        }
    }
}
