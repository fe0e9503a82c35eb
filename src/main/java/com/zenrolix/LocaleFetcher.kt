/*
 * Loads a locale's names from the site repository and, only after a successful emission, passes
 * them to the updater to cache under that locale.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Single

internal class LocaleFetcher(
    private val cacheNewLocaleUseCase: LocaleUpdater,
    private val siteRepository: SiteInfoRepository
) : LocaleSource {

    override fun fetchLocale(locale: String, timestamp: Long?): Single<ParameterMap> {
        return siteRepository.fetchLocaleNames(locale, timestamp)
            .doAfterSuccess { newLocale -> cacheNewLocaleUseCase.updateLocale(newLocale, locale) }
    }

}
