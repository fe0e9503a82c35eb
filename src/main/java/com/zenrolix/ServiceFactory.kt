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
     * The preferences and file cache are shared by every object this factory creates.
     */
    private val preferences = LocaleStore(sharedPrefs, gson)
    private val fileCache = FileLocaleStorage(preferences, cacheDir)

    fun createVisitorStorage(): LocaleUpdater = LocaleUpdater(fileCache, preferences)

    /**
     * Each call builds a new LocaleUpdater instead of reusing one.
     */
    fun createEngagementRepository(): LocaleFetcher =
        LocaleFetcher(createVisitorStorage(), siteRepository)

    fun createVisitorManager(): GetUpToDateLocaleUseCase =
        GetUpToDateLocaleUseCase(createEngagementRepository(), preferences, fileCache)

    fun createSiteService(): StartSiteInfoUseCase = StartSiteInfoUseCase(siteRepository)
}
