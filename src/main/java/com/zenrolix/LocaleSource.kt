/*
 * Contract for loading a locale's parameter map, optionally given a timestamp.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Single

interface LocaleSource {
    fun fetchLocale(locale: String, timestamp: Long?): Single<ParameterMap>
}
