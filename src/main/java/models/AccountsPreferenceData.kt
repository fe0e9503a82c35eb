package models

/** One list of the preferences screen, and whether its accounts may be edited. */
data class AccountsPreferenceData(val accounts: List<AccountPreference>?, val isEditable: Boolean)
