/*
 * Holds the locale string table used for lookups, loads it on the io scheduler and stores it on
 * the main thread. Construction starts the site info request. Later, applyLocaleOverride picks the
 * locale, and a manual override takes precedence over the raw value passed in. The first load goes
 * through the custom-locale use case, while a change after a locale is set goes through the locale
 * source. getString reads whichever table was stored last and throws until one arrives.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class LocaleManager2(
    private val getUpToDateLocaleUseCase: GetUpToDateLocaleUseCase,
    private val downloadLocaleUseCase: LocaleSource,
    private val startSiteInfoAtStartupUseCase: StartSiteInfoUseCase,
    private val manualLocaleOverride: String?
) {
    /**
     * Set only when a load succeeds, together with locale; whether it is null decides between a
     * first load and a mid-engagement switch.
     */
    private var currentLocale: String? = null
    private var locale: ParameterMap? = null
    private val disposables = CompositeDisposable()

    // Stays true until the missing locale has been reported once
    private var shouldWarnUninitialized = true

    init {
        loadSiteInfoLocale()
    }

    /**
     * A missing key is logged and gives null. With no table loaded, every call throws, but the
     * warning is logged only on the first call.
     */
    fun getString(key: String) = locale?.getParameter(key).also {
        if (locale == null)  {
            if (shouldWarnUninitialized) {
                shouldWarnUninitialized = false
                Logger.w(LOCALES, "Custom locale not initialized = $key")
            }

            throw GliaException("Locale not initialised. Call getLocale before using StringProvider", GliaException.Cause.INTERNAL_ERROR)
        } else if (it == null) {
            Logger.w(LOCALES, "Key does not exists in remote strings $key")
        }
    }

    fun applyLocaleOverride(localeRaw: String?) {
        when {
            manualLocaleOverride != null -> {
                // Once the override table has loaded, later calls are ignored whatever localeRaw
                // holds.
                if (locale == null) {
                    fetchLocale(manualLocaleOverride)
                }
            }
            localeRaw != null -> {
                // While a first fetch is still running, currentLocale is null, so a repeated call
                // starts another first load.
                if (currentLocale != null) {
                    switchLocaleMidEngagement(localeRaw, currentLocale!!)
                } else {
                    fetchLocale(localeRaw)
                }
            }
            else -> {
                logMissingLocale()
            }
        }
    }

    private fun fetchLocale(localeRaw: String) {
        fetchAndApplyLocale(localeRaw)
    }

    private fun logMissingLocale() {
        Logger.w(LOCALES, "Custom locale setup with null value - needs investigation")
    }

    private fun fetchAndApplyLocale(newLocale: String) {
        disposables.add(getUpToDateLocaleUseCase.loadCustomLocale(newLocale).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    currentLocale = newLocale
                    locale = it
                }, {
                    Logger.w(LOCALES, "Custom locale load for $newLocale has failed ${it?.message}")
                }
            )
        )
    }

    private fun switchLocaleMidEngagement(newLocale: String, oldLocale: String) {
        if (newLocale != oldLocale) {
            Logger.i(LOCALES, "Locale changed mid engagement from $oldLocale to $newLocale")
            // A failed switch is dropped without logging, and the previous table stays in use.
            disposables.add(downloadLocaleUseCase.fetchLocale(newLocale, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        currentLocale = newLocale
                        locale = it
                    }, {
                    }
                )
            )
        }
    }

    private fun loadSiteInfoLocale() {
        // Only the failure path does anything; the success result is not used here.
        startSiteInfoAtStartupUseCase.execute().subscribe({
        }, {
            Logger.w(LOCALES, "Initial getSiteInfo has failed ${it?.message}")
        })
    }

    companion object {
        private const val LOCALES = "CustomLocales"
    }
}
