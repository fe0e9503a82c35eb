package com.banking.settings.accountpreferences.controllers

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/** Lets a screen reader move through the preferences screen as one screen, titled by its header. */
class ScreenReaderDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isScreenReaderFocusable = false
        info.className = android.widget.ScrollView::class.java.name
    }
}
