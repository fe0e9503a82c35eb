package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

internal interface LocaleManager {
    fun setLocale(newLocale: Locale2, localeCode: String): Completable
    fun setLocales(vararg localeCodes: String): Completable
    fun getLocale(localeCode: String): Single<Locale2>
}
