package models

/** One account on the preferences screen: whether it shows on Accounts, and its nickname. */
data class AccountPreference(
    val id: String,
    val name: String,
    val isExternal: Boolean,
    val isVisible: Boolean,
    val nickname: String? = null,
)
