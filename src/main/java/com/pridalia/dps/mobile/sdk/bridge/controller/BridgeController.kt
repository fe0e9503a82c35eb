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
        private lateinit var handler: BridgeHandler

        // Throws UninitializedPropertyAccessException while no handler has been set.
        fun getHandler(): BridgeHandler = handler
    }
}
