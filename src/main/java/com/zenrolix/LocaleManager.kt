/*
 * Contract to store, delete and read ParameterMap locales by locale code, returned as Rx
 * Completable or Single.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface LocaleManager {
    fun setLocale(newLocale: ParameterMap, localeCode: String): Completable
    fun deleteLocales(vararg localeCodes: String): Completable
    fun getLocale(localeCode: String): Single<ParameterMap>
}
