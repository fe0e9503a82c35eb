/*
 * Receives messages from a paired watch and answers each by path: ping, permission setup, balance
 * and transaction requests, with any other path answered by an error code. Replies go out through
 * WearCommunicator, either as data (balance, transactions, ping response) or as numeric codes sent
 * on /setPermission or /sendError. Every request except ping first needs an active session and
 * wear being enabled. The service is also the response listener for the pre-login config request,
 * whose success sets a handled flag that decides how later pings are answered.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.os.Message
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.AuthTokenManager
import com.banking.bankinglibrary.utils.SharedPrefUtil
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.worker.PreLoginConfigWorker
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import config.ConfigManager
import converter.ByteConverter
import listeners.ResponseListener
import logging.AppLogger
import wear.WearCommunicator

class WearMessageListenerService : WearableListenerService(), ResponseListener, NetworkEventListener {
    /**
     * Set once the pre-login config request succeeds; nothing here resets it, so it stays true for
     * the life of this service instance.
     */
    private var handled = false

    /**
     * Reads and writes go through synchronized methods so the callback's write is visible to later
     * message handling.
     */
    @Synchronized
    fun markHandled() {
        handled = true
    }

    @Synchronized
    fun isHandled(): Boolean {
        return handled
    }

    private val appSettings = ConfigManager.getInstance()

    /**
     * Left empty, so a failed config request leaves handled false and the next ping requests the
     * config again.
     */
    override fun onResponseFailure(message: Message) {

    }

    override fun onResponseSuccess(message: Message) {
        markHandled()
        WearCommunicator.instance.sendPingResponse()
    }

    /**
     * Path checks ignore case, so /PING and /ping take the same branch.
     */
    override fun onMessageReceived(messageEvent: MessageEvent) {
        super.onMessageReceived(messageEvent)
        // Decoded only for logging; the transaction branch decodes the payload separately with
        // ByteConverter.
        val message = String(messageEvent.data)
        AppLogger.instance.debug("Message Received in MobileMessageListenerService $message")
        AppLogger.instance.debug("Path Received in MobileMessageListenerService ${messageEvent.path}")
        if (messageEvent.path.equals("/ping", true)) {
            if (!isHandled()) {
                // Each ping arriving before a successful response starts a new request, and its
                // reply waits for onResponseSuccess.
                appSettings.requestConfig(AppConstants.PRE_LOGIN_CONFIG, this)
                val constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                // The worker is enqueued only while the app is in the foreground; KEEP under the
                // unique name means a pending job with that name is not replaced by a new one.
                if (Utils.isAppInForeground()) {
                    val preLoginConfigWork = OneTimeWorkRequest.Builder(
                        PreLoginConfigWorker::class.java
                    ).setConstraints(constraints)
                        .build()
                    WorkManager.getInstance(Utils.getAppContext())
                        .enqueueUniqueWork("pre-login-wear",
                            ExistingWorkPolicy.KEEP,
                            preLoginConfigWork)
                }

            } else {
                WearCommunicator.instance.sendPingResponse()
            }
        } else if (messageEvent.path.equals("/setPermission", true)) {

            AppLogger.instance.debug("Set Permission")
            if (AuthTokenManager.getInstance()
                    .isSessionActive() && AuthTokenManager.getInstance()
                    .isWearEnabled()
            ) {
                // The permission flag is stored before any token check, so it stays true even when
                // the token request later fails.
                SharedPrefUtil.setPreferences("isWearPermissionEnabled", true)
                // A stored non-empty token lets the balance be sent at once; otherwise a token
                // must be obtained first.
                if (SharedPrefUtil.isKeyExists("qb_oauth_token") &&
                    SharedPrefUtil.getStringForKey("qb_oauth_token") != null &&
                    SharedPrefUtil.getStringForKey("qb_oauth_token").isNotEmpty()
                ) {
                    WearCommunicator.instance.sendBalance(this@WearMessageListenerService)
                } else {
                    if (ConfigManager.getInstance()
                            .isOAuthEnabled()
                    ) {
                        // The listener is registered before requestAuthToken so it receives the
                        // outcome; status 0 sends the balance, 1 sends error code 1, and any other
                        // status sends nothing.
                        AuthTokenManager.getInstance()
                            .setAuthTokenListener { authStatus ->
                                AuthTokenManager.getInstance()
                                    .resetAuthState()
                                SharedPrefUtil.setPreferences("isWearPermissionEnabled", true)
                                when (authStatus) {
                                    0 -> {
                                        AppLogger.instance.debug("onAuth2TokenResponse - Success!")
                                        WearCommunicator.instance.sendBalance(this@WearMessageListenerService)
                                    }
                                    1 -> {
                                        AppLogger.instance.debug("onAuth2TokenResponse - Failure!")
                                        AuthTokenManager.getInstance()
                                            .resetAuthState()
                                        WearCommunicator.instance.sendMessage(
                                            "/sendError",
                                            ByteConverter.toByta(1)
                                        )
                                    }
                                }
                            }
                        AuthTokenManager.getInstance()
                            .prepareAuthRequest()
                        AuthTokenManager.getInstance()
                            .requestAuthToken()
                        AuthTokenManager.getInstance()
                            .resetAuthState()
                    } else {
                        // With OAuth disabled and no stored token, error code 3 is sent on
                        // /sendError.
                        WearCommunicator.instance.sendMessage(
                            "/sendError",
                            ByteConverter.toByta(3)
                        )
                    }
                }
            } else {
                // Code 10 answers any request made without an active session or with wear
                // disabled, here and in the balance and transaction branches.
                WearCommunicator.instance.sendMessage(
                    "/setPermission",
                    ByteConverter.toByta(10)
                )
            }
        } else if (messageEvent.path.equals("/getBalance", true)) {
            AppLogger.instance.debug("Mobile-Wear WEAR_GET_BALANCE")
            if (AuthTokenManager.getInstance()
                    .isSessionActive() && AuthTokenManager.getInstance()
                    .isWearEnabled()
            ) {
                // The balance goes out only after /setPermission has stored the permission flag;
                // otherwise code 9 is sent.
                if (SharedPrefUtil.isKeyExists("isWearPermissionEnabled") && SharedPrefUtil.getPreferences(
                        "isWearPermissionEnabled"
                    )
                ) {
                    AppLogger.instance.debug("2. came here")
                    WearCommunicator.instance.sendBalance(this@WearMessageListenerService)
                } else {
                    AppLogger.instance.debug("3. came here")
                    WearCommunicator.instance.sendMessage(
                        "/setPermission",
                        ByteConverter.toByta(9)
                    )
                }
            } else {
                AppLogger.instance.debug("1. came here")
                WearCommunicator.instance.sendMessage(
                    "/setPermission",
                    ByteConverter.toByta(10)
                )
            }
        } else if (messageEvent.path.equals("/getTransaction", true)) {
            // This branch also needs transaction access, unlike the balance branch.
            if (AuthTokenManager.getInstance()
                    .isSessionActive() && AuthTokenManager.getInstance()
                    .isTransactionAccessEnabled() && AuthTokenManager.getInstance()
                    .isWearEnabled()
            ) {
                // The payload names the deeplink type; a null or empty value gets no reply at all.
                val deeplinkType = ByteConverter.bytesToString(messageEvent.data)
                if (!deeplinkType.isNullOrEmpty()) {
                    if (SharedPrefUtil.isKeyExists("isWearPermissionEnabled") &&
                        SharedPrefUtil.getPreferences("isWearPermissionEnabled")
                    ) {
                        AppLogger.instance.debug("Mobile-Wear WEAR_GET_TRANSACTION")
                        WearCommunicator.instance.sendTransactions(this@WearMessageListenerService, deeplinkType)
                    } else {
                        WearCommunicator.instance.sendMessage(
                            "/setPermission",
                            ByteConverter.toByta(9))
                    }
                }
            } else {
                WearCommunicator.instance.sendMessage(
                    "/setPermission",
                    ByteConverter.toByta(10)
                )
            }
        } else {
            // Any unrecognised path is answered with code 6 on /setPermission.
            WearCommunicator.instance.sendMessage("/setPermission", ByteConverter.toByta(6))
        }
    }

}
