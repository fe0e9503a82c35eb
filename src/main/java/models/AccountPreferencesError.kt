package models

/** A failed load of one list (code 1007: the list has no accounts), or of the screen's configuration. */
data class AccountPreferencesError(val isExternal: Boolean, val code: Int)
