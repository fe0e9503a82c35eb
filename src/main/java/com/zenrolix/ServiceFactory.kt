/*
 * Creates the locale and site-info services over one shared locale store and file cache. Each
 * create call builds new objects, and createGetUpToDateLocaleUseCase builds a fresh fetcher and
 * updater underneath it. Every object still works on the same two stores, so writes made by one
 * are seen by the others.
 */
package com.zenrolix

import android.content.SharedPreferences
import com.google.gson.Gson
import java.io.File

internal class ServiceFactory(
    private val siteRepository: SiteInfoRepository,
    sharedPrefs: SharedPreferences,
    cacheDir: File,
    gson: Gson,
) {

    /**
     * The locale store and file cache are shared by every object this factory creates.
     */
    private val localeStore = LocaleStore(sharedPrefs, gson)
    /**
     * Wraps localeStore, so it must stay declared after it; property initializers run top to
     * bottom.
     */
    private val fileCache = FileLocaleStorage(localeStore, cacheDir)

    fun createLocaleUpdater(): LocaleUpdater = LocaleUpdater(fileCache, localeStore)

    fun createLocaleFetcher(): LocaleFetcher =
        LocaleFetcher(createLocaleUpdater(), siteRepository)

    fun createGetUpToDateLocaleUseCase(): GetUpToDateLocaleUseCase =
        GetUpToDateLocaleUseCase(createLocaleFetcher(), localeStore, fileCache)

    fun createStartSiteInfoUseCase(): StartSiteInfoUseCase = StartSiteInfoUseCase(siteRepository)
}
