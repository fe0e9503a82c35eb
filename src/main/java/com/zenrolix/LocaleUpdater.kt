/*
 * Saves the new locale's parameter map through the manager, then sets the locale on the API only
 * once that call succeeds.
 */
package com.zenrolix

import java.util.Objects

internal class LocaleUpdater(
    private val cacheFiles: LocaleManager,
    private val cachedLocaleNames: LocaleApi
) {

    fun updateLocale(newLocale: ParameterMap, locale: String) {
        Objects.toString(newLocale)
        cacheFiles.setLocale(newLocale, locale).subscribe {
            cachedLocaleNames.setLocale(locale)
        }
    }
}
