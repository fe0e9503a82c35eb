/*
 * Remembers the app locale code reported for the visitor and checks later codes against it.
 */
package com.zenrolix.androidsdk.locale

import com.zenrolix.Logger2
import com.zenrolix.SiteInfoRepository

internal class LocaleManager(
    private val repository: SiteInfoRepository
) {
    companion object {
        internal const val TAG = "CustomLocale"
    }
    private var appLocaleCode: String? = null

    /**
     * A null code is only logged. The first non-null code is cached, and later codes are compared
     * against that cached value. A different code calls onLocaleChanged but does not replace the
     * cache, so after "en" then "fr", another "fr" again counts as a change.
     */
    fun setVisitorAppLocaleCode(newAppLocaleCode: String?) {
        if (newAppLocaleCode != null) {
            appLocaleCode?.let { appLocaleCode ->
                updateLocaleIfChanged(newAppLocaleCode, appLocaleCode)
            } ?: run {
                cacheLocaleCode(newAppLocaleCode)
            }
        } else {
            logNullLocaleCode()
        }
    }

    private fun updateLocaleIfChanged(newAppLocaleCode: String, appLocaleCode: String) {
        if (newAppLocaleCode != appLocaleCode) {
            onLocaleChanged()
        }
    }

    private fun onLocaleChanged() {
    }

    private fun cacheLocaleCode(newAppLocaleCode: String) {
        appLocaleCode = newAppLocaleCode
        onLocaleCached()
    }

    private fun onLocaleCached() {
    }

    private fun logNullLocaleCode() {
        Logger2.d(TAG, "setVisitorAppLocaleCode(null), needs investigation")
    }
}
