package com.banking.bankinglibrary.utils

import android.provider.Settings
import logging.AppLogger

/**
 * Font Scaler : Scale the font according to the setting's font size
 */
object FontScaler {

    /**
     * Scale the font according to the setting's font size.
     * [fontSize]: Double field of the required font size
     */
    fun scaleByFontSize(fontSize: Double): Double {
        // Exactly 2.0 maps to 2.45, 1.15 or more adds 0.1 (1.3 gives 1.4, so 10.0 becomes about
        // 14.0), and anything lower leaves the size unchanged.
        val scaledSizeMultiplier: Float
        try {
            val systemFontScale = Settings.System.getFloat(Utils.getAppContext().contentResolver, "font_scale")
            scaledSizeMultiplier = when {
                systemFontScale == 2.0f -> systemFontScale + 0.45f
                systemFontScale >= 1.15f -> systemFontScale + 0.1f
                else -> 1f
            }
        } catch (e: Settings.SettingNotFoundException) {
            // If the system font scale setting is missing, the size is returned unscaled.
            AppLogger.instance.error("Error finding setting's font size : ${e.message}")
            return fontSize
        }
        return fontSize * scaledSizeMultiplier
    }
}
