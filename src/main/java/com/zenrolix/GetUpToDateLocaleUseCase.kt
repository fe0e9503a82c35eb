/*
 * Returns the requested locale's parameter map after first evicting every other cached locale. The
 * locale map comes from the cachedLocaleNames source. Each other locale is deleted from both the
 * file cache and that source, in sequence. Then the locale is fetched, passing its cached map
 * value, which is null if it is absent. A MessageException from the fetch falls back to the
 * file-cached copy.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class GetUpToDateLocaleUseCase internal constructor(
        private val downloadCustomLocaleIfStale: LocaleSource,
        private val cachedLocaleNames: LocaleApi,
        private val cacheFiles: LocaleManager) {

    fun loadCustomLocale(locale: String): io.reactivex.rxjava3.core.Single<ParameterMap> {
        return cachedLocaleNames.localeTimestamps
                .flatMap { cachedLocales ->
                    cachedLocales.toString()
                    // Drop every cached locale except the requested one
                    val evictions = mutableListOf<Completable>()
                    cachedLocales.keys.forEach { cachedLocaleCode ->
                        if (cachedLocaleCode != locale) {
                            evictions.add(cacheFiles.deleteLocales(cachedLocaleCode))
                            evictions.add(cachedLocaleNames.deleteLocales(cachedLocaleCode))
                        }
                    }

                    // concat runs the deletions one at a time, and the fetch starts only after all
                    // of them complete. For example, with cached en and de and a request for de,
                    // only en's two deletions run. A failed deletion skips the fetch and errors
                    // the Single.
                    Completable.concat(evictions)
                            .andThen(downloadCustomLocaleIfStale.fetchLocale(locale, cachedLocales[locale])
                            .onErrorResumeNext { error ->
                                if (error !is MessageException) {
                                    Logger.d("CustomLocales", "Downloading custom locale $locale failed with: ${error.message}")
                                    // Any other error is logged and rethrown, so it reaches the
                                    // subscriber without the cache fallback.
                                    throw error
                                }
                                cacheFiles.getLocale(locale)
                            })
                }
    }
}
