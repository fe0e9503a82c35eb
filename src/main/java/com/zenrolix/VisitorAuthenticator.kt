/*
 * Handles OkHttp authentication challenges for visitor requests by never retrying them. Each
 * challenge is logged, and if the SDK is initialized the visitor is de-authenticated and a long
 * toast asks the user to restart and log in again.
 */
package com.zenrolix

import android.widget.Toast
import com.zenrolix.androidsdk.Glia
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class VisitorAuthenticator(
    private val toastManager: ToastPresenter,
    private val deAuthenticateVisitorCallback: Runnable
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        Logger2.d(
            logTagOf(),
            "Request for authenticated visitor failed. Access token is expired: ${response.message}"
        )
        // Before initialization the failure is only logged; no callback runs and no toast is
        // shown.
        if (Glia.isInitialized()) {
            deAuthenticateVisitorCallback.run()
            toastManager.showToast("Please restart the app and log in again. There is an authentication issue.", Toast.LENGTH_LONG)
        }
        // Null tells OkHttp not to retry, so the failed response is returned to the original
        // caller.
        return null
    }
}
