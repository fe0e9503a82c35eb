/*
 * Handles GreenlightSdkListener events by logging each one under the GreenlightSDK tag, and also
 * tells Utils when money is sent.
 */
package com.banking.home.controllers

import android.annotation.SuppressLint
import com.banking.bankinglibrary.utils.Utils
import greenlight.GreenlightSdkListener
import logging.AppLogger

class AnalyticsInteractionListener : GreenlightSdkListener {

    /**
     * Lint's VisibleForTests check is turned off for this method because it calls
     * Utils.onMoneySent.
     */
    @SuppressLint("VisibleForTests")
    override fun onSendMoney() {
        Utils.onMoneySent()
        AppLogger.tag("GreenlightSDK").log("Sent Money invoked")
    }

    override fun onUserInteraction() {
        AppLogger.tag("GreenlightSDK").log("User Interaction")
    }

}
