/*
 * Reads the app's version name, giving "unknown" for a null name or any thrown error, and checks
 * the manifest debuggable flag.
 */
package com.zenrolix

import android.content.Context
import android.content.pm.ApplicationInfo

internal object AppInfo {
    fun Context.readVersionName(): String = try {
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        pInfo.versionName ?: "unknown"
    } catch (e: Throwable) {
        "unknown"
    }

    fun Context.isDebuggable() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
