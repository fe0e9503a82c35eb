/*
 * Declares RxJava3 calls that set a locale, delete the given locales, and fetch Long timestamps
 * keyed by locale string.
 */
package com.zenrolix

import java.util.HashMap

interface LocaleApi {

    fun setLocale(locale: String): io.reactivex.rxjava3.core.Completable

    fun deleteLocales(vararg locales: String): io.reactivex.rxjava3.core.Completable

    val localeTimestamps: io.reactivex.rxjava3.core.Single<HashMap<String, Long>>
}
