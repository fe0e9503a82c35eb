package com.banking.bankinglibrary.utils

import android.os.Handler
import android.os.Looper
import auth.AuthPreferences
import com.banking.bankinglibrary.R
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import session.AppSession
import java.io.IOException

/**
 * Gets the OAuth token the watch's quick balance uses ("qb_oauth_token") for the signed-in
 * session, and tells whether the watch may be served. A token request is prepared, then issued;
 * its listener hears 0 (the token is stored) or 1 (it failed) on the main thread. resetAuthState
 * drops the prepared request and the listener, not a request already issued.
 */
class AuthTokenManager private constructor() {

    companion object {
        private val INSTANCE = AuthTokenManager()
        private val client = OkHttpClient()

        @JvmStatic
        fun getInstance(): AuthTokenManager = INSTANCE
    }

    private var listener: ((Int) -> Unit)? = null
    private var request: Request? = null

    fun isSessionActive(): Boolean = AppSession.getInstance().isLoggedIn

    fun isWearEnabled(): Boolean =
        Utils.getAppContext().resources.getBoolean(R.bool.banking_wear_enabled)

    fun isTransactionAccessEnabled(): Boolean =
        Utils.getAppContext().resources.getBoolean(R.bool.banking_wear_transaction_access_enabled)

    @Synchronized
    fun setAuthTokenListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    @Synchronized
    fun resetAuthState() {
        listener = null
        request = null
    }

    /** Prepares the token request with the session's token. */
    @Synchronized
    fun prepareAuthRequest() {
        request = Request.Builder()
            .url(BackendClient.baseUrl() + "oauth/token")
            .header("Authorization", "Bearer " + AuthPreferences.getAuthToken())
            .post(ByteArray(0).toRequestBody())
            .build()
    }

    /** Issues the prepared request; its listener is the one set when it is issued. */
    @Synchronized
    fun requestAuthToken() {
        val issued = request ?: return
        val answer = listener
        val main = Handler(Looper.getMainLooper())
        client.newCall(issued).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { answer?.invoke(1) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body?.string().orEmpty() }
                val status = if (response.isSuccessful) {
                    SharedPrefUtil.setPreferences("qb_oauth_token",
                        JsonParser.parseString(text).asJsonObject.get("access_token").asString)
                    0
                } else {
                    1
                }
                main.post { answer?.invoke(status) }
            }
        })
    }
}
