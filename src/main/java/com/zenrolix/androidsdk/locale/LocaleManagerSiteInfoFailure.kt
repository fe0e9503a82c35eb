/*
 * Logs a failed initial site-info request under the LocaleManager tag, writing "null" when the
 * error has no message.
 */
package com.zenrolix.androidsdk.locale

import com.zenrolix.Logger2

private object LocaleManagerSiteInfoFailure : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        val errorMessage = error?.message ?: "null"
        Logger2.d(LocaleManager.TAG, "Initial getSiteInfo has failed $errorMessage")
    }
}
