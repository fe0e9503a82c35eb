package com.pridalia.dps.mobile.sdk.bridge.controller

import android.app.Activity
import config.BridgeConfig
import fragment.PersistentFragment
import handler.BridgeHandler

internal class BridgeController(
    val activity: Activity,
    var config: BridgeConfig
) {
    fun createPersistentFragment() = PersistentFragment(activity, config)

    companion object {
        private var handler: BridgeHandler? = null

        // Made on the first call; every later call gets the same handler.
        fun getHandler(): BridgeHandler = handler ?: BridgeHandler().also { handler = it }
    }
}
