package com.banking.bankinglibrary.utils

/**
 * The external accounts section's state, shared by the screens that show it: still loading, or
 * standing as a message or error instead of a list.
 */
object AccountsUtils {
    @Volatile
    private var externalLoading = false

    @Volatile
    private var externalError = false

    @JvmStatic
    fun setExternalAccountsLoading(loading: Boolean) {
        externalLoading = loading
    }

    @JvmStatic
    fun setExternalAccountsError(error: Boolean) {
        externalError = error
    }

    @JvmStatic
    fun isExternalAccountsError(): Boolean = externalError

    @JvmStatic
    fun isExternalAccountsLoaded(): Boolean = !externalLoading
}
