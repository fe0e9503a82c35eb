package com.zenrolix.androidsdk.visitor

import com.zenrolix.androidsdk.RequestCallback

/**
 * Signs the visitor in with the host app's JWT, out again, and refreshes the token.
 */
interface Authentication {
    fun authenticate(authCallback: RequestCallback<Void>, jwtToken: String)

    fun authenticate(jwtToken: String, secret: String?, authCallback: RequestCallback<Void>)

    fun deauthenticate(authCallback: RequestCallback<Void>)

    fun refresh(jwtToken: String, secret: String?, authCallback: RequestCallback<Void>)

    val isAuthenticated: Boolean

    fun setBehavior(behavior: Behavior)

    enum class Behavior {
        FORBIDDEN_DURING_ENGAGEMENT,
        ALLOWED_DURING_ENGAGEMENT
    }
}
