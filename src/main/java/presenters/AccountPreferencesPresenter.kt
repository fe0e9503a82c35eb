/*
 * Drives the account preferences screen through the state manager's values. load sends two backend
 * requests, and each reply clears only its own loading flag, so the screen counts as loaded only
 * once both have answered. While edit mode is on, edits gather in a map keyed by account id.
 * Leaving edit mode posts them, and a successful post folds them into the shown account lists.
 * After onDestroy, callbacks that arrive late are ignored.
 */
package presenters

import com.banking.bankinglibrary.utils.BackendClient
import com.banking.settings.accountpreferences.controllers.AccountPreferencesStateManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import models.AccountPreference
import models.AccountPreferencesError
import models.AccountPreferencesViewState
import models.AccountsPreferenceData

/**
 * Loads the internal and external accounts with their preferences from the bank's backend, keeps
 * the edits made in edit mode and saves them when edit mode ends.
 */
class AccountPreferencesPresenter(private val state: AccountPreferencesStateManager) {
    /**
     * A later edit of the same account id replaces the earlier one, and insertion order sets the
     * order of the accounts sent in save.
     */
    private val edits = LinkedHashMap<String, AccountPreference>()
    private var destroyed = false
    private var savedChanges = false

    fun load() {
        state.loading.value = true
        state.loadingExternal.value = true
        state.viewState.value = AccountPreferencesViewState.LOADING
        state.editButtonEnabled.value = false
        // The two replies can arrive in either order, and onLoaded tells them apart by the
        // external flag.
        BackendClient.get("accounts/preferences/internal") { status, body ->
            if (!destroyed) onLoaded(false, status, body)
        }
        BackendClient.get("accounts/preferences/external") { status, body ->
            if (!destroyed) onLoaded(true, status, body)
        }
    }

    private fun onLoaded(external: Boolean, status: Int, body: JsonObject) {
        if (external) state.loadingExternal.value = false else state.loading.value = false
        val error = if (external) state.externalError else state.internalError
        val errorVisible = if (external) state.externalErrorVisible else state.internalErrorVisible
        // A 200 reply with configured false is a setup error carrying the backend's code, and it
        // leaves that side's account list unset.
        if (status == 200 && body.has("configured") && !body.get("configured").asBoolean) {
            state.configError.value = AccountPreferencesError(external, body.get("code").asInt)
        } else if (status == 200) {
            val data = AccountsPreferenceData(parse(body.getAsJsonArray("accounts"), external),
                body.get("editable").asBoolean)
            (if (external) state.externalAccounts else state.internalAccounts).value = data
            if (body.has("message")) state.message.value = body.get("message").asString
            // An empty or missing list counts as an error with code NO_ACCOUNTS for that side.
            if (data.accounts.isNullOrEmpty()) {
                error.value = AccountPreferencesError(external, NO_ACCOUNTS)
            }
            errorVisible.value = data.accounts.isNullOrEmpty()
        } else {
            error.value = AccountPreferencesError(external, status)
            errorVisible.value = true
        }
        // Only the second reply to arrive passes this check, because each reply clears just its
        // own flag. The edit button is enabled when at least one side has an editable, non-empty
        // list.
        if (state.loading.value == false && state.loadingExternal.value == false) {
            state.viewState.value = AccountPreferencesViewState.LOADED
            state.editButtonEnabled.value = listOf(state.internalAccounts.value, state.externalAccounts.value)
                .any { it != null && it.isEditable && !it.accounts.isNullOrEmpty() }
        }
    }

    private fun parse(array: JsonArray?, external: Boolean): List<AccountPreference> =
        array?.map { it.asJsonObject }?.map {
            // A missing id, name or visible field makes this throw. A nickname that is missing or
            // JSON null becomes null.
            AccountPreference(it.get("id").asString, it.get("name").asString, external,
                it.get("visible").asBoolean, it.get("nickname")?.takeUnless { n -> n.isJsonNull }?.asString)
        } ?: emptyList()

    /** A changed account (for one, a new nickname) replaces the one shown. */
    fun changePreference(preference: AccountPreference) {
        edits[preference.id] = preference
    }

    /** Shows or hides an account on Accounts. */
    fun togglePreference(preference: AccountPreference) {
        // Starts from any earlier edit, so a nickname edit made before is kept, and toggling twice
        // gives back the visibility the account started with.
        val current = edits[preference.id] ?: preference
        edits[preference.id] = current.copy(isVisible = !current.isVisible)
    }

    fun changePreferences(preferences: List<AccountPreference>) {
        preferences.forEach { changePreference(it) }
    }

    /** Enters edit mode, or leaves it, saving the edits made there. */
    fun toggleEditMode() {
        if (state.editMode.value != true) {
            // Entering edit mode starts with no edits, dropping any that were recorded while it
            // was off.
            edits.clear()
            state.editMode.value = true
        } else if (edits.isEmpty()) {
            state.editMode.value = false
        } else {
            save()
        }
    }

    private fun save() {
        state.savingState.value = SAVING
        state.viewState.value = AccountPreferencesViewState.SAVING
        val accounts = JsonArray()
        edits.values.forEach {
            accounts.add(JsonObject().apply {
                addProperty("id", it.id)
                addProperty("visible", it.isVisible)
                addProperty("nickname", it.nickname)
            })
        }
        // All edits go in one request, and a null nickname is sent as JSON null.
        BackendClient.post("accounts/preferences", JsonObject().apply { add("accounts", accounts) }) { status, _ ->
            if (destroyed) return@post
            state.viewState.value = AccountPreferencesViewState.LOADED
            if (status == 200) {
                // This has to run before edits.clear(), because applyEdits reads the map.
                state.internalAccounts.value = applyEdits(state.internalAccounts.value)
                state.externalAccounts.value = applyEdits(state.externalAccounts.value)
                edits.clear()
                savedChanges = true
                state.savingState.value = SAVED
                state.editMode.value = false
            } else {
                // Edit mode and the edits stay as they are, so toggling edit mode again retries
                // the save with the same map.
                state.savingState.value = SAVE_FAILED
            }
        }
    }

    /**
     * Replaces each listed account that has an edit with the same id. Accounts without an edit,
     * and a null list, pass through unchanged.
     */
    private fun applyEdits(data: AccountsPreferenceData?) =
        data?.copy(accounts = data.accounts?.map { edits[it.id] ?: it })

    /** Leaving after a save goes back to Accounts, which then shows the new choices. */
    fun shouldExitToAccounts(): Boolean = savedChanges && !destroyed

    fun onDestroy() {
        destroyed = true
    }

    companion object {
        /**
         * The error code for a side with no accounts. SAVING, SAVED and SAVE_FAILED are the values
         * of savingState.
         */
        const val NO_ACCOUNTS = 1007
        const val SAVING = 1
        const val SAVED = 2
        const val SAVE_FAILED = 3
    }
}
