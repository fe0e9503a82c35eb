/*
 * Fetches the site configuration using a site access token, passes its default locale to the
 * callback and caches it. fetchSiteInfoResult serves the cached value when there is one; otherwise
 * it fetches and turns any error into Result.failure. Translations are requested only when a
 * cached site token exists.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import io.reactivex.rxjava3.core.Single

class SiteInfoRepositoryImpl(
    private val siteTokenRepository: SiteTokenProvider,
    private val siteApi: SiteConfigApi,
    private val environment: SiteUrlProvider,
    private val localeCallback: StringCallback
) : SiteInfoRepository {

    private var cachedSiteInfo: SiteInfoImpl? = null

    override fun fetchSiteInfo(): Single<SiteInfoImpl> {
        return siteTokenRepository.getSiteAccessToken().flatMap { token ->
            fetchSiteInfo(token.accessToken)
        }
    }

    fun fetchSiteInfo(accessToken: String?): Single<SiteInfoImpl> {
        // This throws instead of returning Single.error. When called from fetchSiteInfo()'s
        // flatMap, RxJava turns the throw into an error of that Single; direct callers get the
        // exception itself.
        if (accessToken.isNullOrBlank()) {
            throw GliaException("Site token value is `null`", GliaException.Cause.INTERNAL_ERROR)
        }

        return siteApi.getSiteConfiguration(environment.getConfig().siteId, accessToken).doOnSuccess { configuration ->
            localeCallback.onResult(configuration.defaultLocale)
            cachedSiteInfo = configuration
        }
    }

    override fun fetchSiteInfoResult(): Single<Result<SiteInfoImpl>> {
        val cached = cachedSiteInfo?.let {
            Single.just(Result.success(it))
        }
        // Once a fetch has succeeded, the cached value is returned from then on and the
        // configuration is never fetched again.
        return cached ?: fetchSiteInfo().map { Result.success(it) }.onErrorReturn { Result.failure(it) }
    }

    /**
     * Only checks that a cached token exists; the token is not passed to getTranslations. Without
     * one, this throws synchronously instead of returning a failed Single.
     */
    override fun fetchLocaleNames(locale: String, timestamp: Long?): Single<ParameterMap> = siteTokenRepository.cachedToken?.let {
        siteApi.getTranslations(timestamp, environment.getConfig().siteId, locale)
    } ?: throw GliaException("Site token unavailable", GliaException.Cause.INVALID_INPUT)
}
