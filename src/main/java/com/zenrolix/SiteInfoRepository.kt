/*
 * Supplies site configuration, either directly or wrapped in a Result, and translated locale
 * names.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Single

interface SiteInfoRepository {
    fun fetchSiteInfoResult(): Single<Result<SiteInfoImpl>>
    fun fetchSiteInfo(): Single<SiteInfoImpl>
    fun fetchLocaleNames(locale: String, timestamp: Long?): Single<ParameterMap>
}
