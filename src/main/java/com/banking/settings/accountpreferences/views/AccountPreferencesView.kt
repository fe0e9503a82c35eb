package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.banking.settings.R
import com.banking.settings.accountpreferences.controllers.AccountPreferencesCallbacks
import models.AccountPreferencesViewState
import models.AccountsPreferenceData

/**
 * One list of accounts: each row shows the account's name and whether it shows on Accounts. In edit
 * mode an editable list lets the switch and the nickname be changed; the changes go to the callbacks.
 */
class AccountPreferencesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    private var callbacks: AccountPreferencesCallbacks? = null
    private var data: AccountsPreferenceData? = null
    private var editing = false
    private var enabledByState = true
    private val filterMessage = TextView(context)

    init {
        orientation = VERTICAL
    }

    fun setup(callbacks: AccountPreferencesCallbacks) {
        this.callbacks = callbacks
    }

    fun setData(data: AccountsPreferenceData) {
        this.data = data
        render()
    }

    fun enterEditMode(isEditable: Boolean) {
        editing = isEditable
        render()
    }

    fun exitEditMode() {
        editing = false
        render()
    }

    /** Shows the backend's note on which accounts the list holds above the rows. */
    fun applyFilter(filter: String) {
        filterMessage.text = filter
        filterMessage.visibility = View.VISIBLE
    }

    fun setViewState(state: AccountPreferencesViewState?) {
        enabledByState = state != AccountPreferencesViewState.SAVING
        render()
    }

    private fun render() {
        removeAllViews()
        addView(filterMessage)
        if (filterMessage.text.isNullOrEmpty()) filterMessage.visibility = View.GONE
        data?.accounts?.forEach { account ->
            // The row's account as the user left it, so a toggle and a nickname change add up.
            var current = account
            val row = inflate(context, R.layout.account_preference_row, null)
            row.requireViewById<TextView>(R.id.accountPreferenceName).text = account.nickname ?: account.name
            val visible = row.requireViewById<SwitchCompat>(R.id.accountPreferenceVisible)
            visible.isChecked = account.isVisible
            visible.isEnabled = editing && enabledByState
            visible.setOnCheckedChangeListener { _, checked ->
                callbacks?.onPreferenceToggled(current)
                current = current.copy(isVisible = checked)
            }
            val nickname = row.requireViewById<EditText>(R.id.accountPreferenceNickname)
            nickname.visibility = if (editing) View.VISIBLE else View.GONE
            nickname.isEnabled = enabledByState
            nickname.setText(account.nickname)
            nickname.setOnEditorActionListener { field, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    current = current.copy(nickname = field.text.toString().ifBlank { null })
                    callbacks?.onPreferenceChanged(current)
                    callbacks?.hideKeyboard()
                }
                false
            }
            addView(row)
        }
    }
}
