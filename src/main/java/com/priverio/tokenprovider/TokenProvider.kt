package com.priverio.tokenprovider

/**
 * A TokenProvider provides a new token when the SDK detects that the existing session
 * identifier has expired.
 */
fun interface TokenProvider {
    /**
     * Provide a new token from any context and notify the SDK of that new token via the listener
     * @param mostRecent The most recent token
     * @param expired The token that has expired
     * @param tokenProviderListener notify the SDK that the token has been refreshed.
     */
    fun provideTokenReplacement(
        mostRecent: String,
        expired: String,
        tokenProviderListener: OnTokenProviderListener?
    )

    interface OnTokenProviderListener {
        /**
         * Reply with a successfully refreshed token.
         * @param newToken the new token
         */
        fun onTokenProvided(newToken: String)

        /**
         * Report a failure to refresh the token.
         * @param reason why the token could not be refreshed
         */
        fun onFailed(reason: String)

        companion object {
            suspend fun await(block: (OnTokenProviderListener) -> Unit): Pair<String, String> {
                return Pair("", "")
            }
        }
    }

    companion object {
        fun fromLambda(lambda: (String, String, OnTokenProviderListener?) -> Unit) =
            TokenProvider { mostRecent, expired, tokenProviderListener ->
                lambda(mostRecent, expired, tokenProviderListener)
            }
    }
}
