package com.zenrolix

import com.zenrolix.widgets.GliaWidgets

/**
 * Returns null when the widgets library or its version method is absent at runtime.
 */
internal fun getWidgetsSdkVersion(): String? = readWidgetsSdkVersion()

@Suppress("TooGenericExceptionCaught")
private fun readWidgetsSdkVersion(): String? = try {
    // Trigger loading GliaWidgets class
    GliaWidgets.UI_THEME
    // Read the widgets version through reflection
    GliaWidgets::class.java
        .getMethod("getWidgetsSdkVersion")
        .invoke(GliaWidgets::class.java)?.toString()
} catch (error: Throwable) {
    // Catch everything, including NoClassDefFoundError
    null
}
