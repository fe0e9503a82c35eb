package com.banking.bankinglibrary.ui

import com.banking.R

/** A message shown in place of an accounts list: its kind, its text and whether its card is rounded. */
data class AccountsMessageModel(
    val type: AccountsMessageType?,
    val message: String?,
    val isRounded: Boolean,
) {
    enum class AccountsMessageType(
        val drawableResourceId: Int,
        val internalTitleResId: Int,
        val externalTitleResId: Int?,
    ) {
        ERROR(R.drawable.error_icon, R.string.accounts_error_title, R.string.external_accounts_error_title),
        NO_ACCOUNTS(R.drawable.error_icon, R.string.no_accounts_title, R.string.no_external_accounts_title),
        NO_ACCOUNTS_AVAILABLE(R.drawable.error_icon, R.string.no_accounts_available_title, null),
        ACCOUNTS_UNAVAILABLE_ERROR(R.drawable.error_icon, R.string.accounts_error_title, R.string.external_accounts_error_title),
    }
}
