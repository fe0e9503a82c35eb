package com.zenrolix

import gq.t

interface SiteInfoRepository {
    /**
     * Wraps site info in a Result, and the implementation may answer from a cached copy.
     */
    fun fetchSiteInfoResult(): t<Result<SiteInfoImpl>>
    fun fetchSiteInfo(): t<SiteInfoImpl>
    fun fetchLocaleNames(locale: String, timestamp: Long?): t<Locale>
}
