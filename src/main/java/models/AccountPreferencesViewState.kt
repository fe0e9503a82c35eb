package models

/** What the lists allow: nothing while loading or saving, edits once loaded. */
enum class AccountPreferencesViewState { LOADING, LOADED, SAVING }
