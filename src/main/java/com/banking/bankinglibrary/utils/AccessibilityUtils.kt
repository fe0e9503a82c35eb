package com.banking.bankinglibrary.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

object AccessibilityUtils {
    /** True while a screen reader or another accessibility service is on. */
    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled
}
