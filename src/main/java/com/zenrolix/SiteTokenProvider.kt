/*
 * Hands out a site access token, reusing an in-memory copy until its expiry time and otherwise
 * exchanging the configured site API key for a new token. Storing a token through cachedToken also
 * checks its scope and logs a warning when it allows more than visitor creation or when its
 * payload cannot be parsed.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.SiteApiKey
import com.google.gson.JsonParseException
import io.reactivex.rxjava3.core.Single

class SiteTokenProvider(
    private val environment: SiteUrlProvider,
    private val siteApi: SiteConfigApi,
) {

    var cachedToken: Token? = null
        set(value) {
            field = value
            // Setting null only clears the cache, with no logging or scope check.
            value ?: return
            Logger.d(TAG, "The site token is received")
            @Suppress("ControlFlowWithEmptyBody")
            try {
                if (value.token.hasUnnecessaryPermissions()) {
                    Logger.w(
                        TAG,
                        "\uD83D\uDCA5 \uD83D\uDCA5 \uD83D\uDCA5 Site API Key has unnecessary permissions for visitor applications. This can lead to security issues... Please follow the documentation and use the Site API Key with \"visitor creation\" permission only."
                    )
                }
            } catch (ex: RuntimeException) {
                // Parsing failures get a prefix describing a malformed JWT payload; any other
                // RuntimeException logs its own message, or an empty string if that is null.
                val message = when (ex) {
                    is IllegalArgumentException, is JsonParseException, is IllegalStateException ->
                        """
                            Passed jwt token with wrong payload.
                            ${ex.message} 
                            """.trimIndent()
                    else -> ex.message
                }
                Logger.w(TAG, message.orEmpty())
            }
        }

    fun getSiteAccessToken(): Single<SiteToken> {
        // A token stored at time t is reused for calls up to t + 3,599,999 ms; at t + 3,600,000 or
        // later a new one is fetched.
        if (cachedToken.isValid) {
            Logger.d(TAG, "Site token has not expired, returning existing token")
            return Single.just(SiteToken(cachedToken!!.token))
        }
        Logger.d(TAG, "Getting site token...")
        // A missing API key fails the Single before any request; on success the token is cached
        // with a fresh expiry before being mapped to SiteToken.
        return getSiteApiKey().flatMap(siteApi::getSiteApiToken).doOnSuccess {
            cachedToken = Token(it.accessToken, calculateExpiryDateMs())
        }.doOnError { }.map {
            SiteToken(it.accessToken)
        }
    }

    private fun getSiteApiKey(): Single<SiteApiKey> {
        return environment.getConfig().siteApiKey?.let { siteApiKey ->
            Single.just(siteApiKey)
        } ?: Single.error(
            GliaException(
                "Site API key is missing, please check you configurations",
                GliaException.Cause.INTERNAL_ERROR
            )
        )
    }

    private val Token?.isValid: Boolean
        get() = this != null && expiryDateMs > System.currentTimeMillis()

    // A fetched token is treated as valid for one hour
    private fun calculateExpiryDateMs(): Long = System.currentTimeMillis() + 60 * 60 * 1000

    data class Token(val token: String, val expiryDateMs: Long)

    private companion object {
        val TAG = "Glia:${SiteTokenProvider::class.java.simpleName}"
    }
}

/**
 * A site token whose scope is not the visitor creation one grants more than a visitor app needs.
 */
internal fun String.hasUnnecessaryPermissions(): Boolean = !VisitorScopeChecker.isVisitorCreateAllowed(this)
