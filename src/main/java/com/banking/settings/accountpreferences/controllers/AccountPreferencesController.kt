/*
 * Runs the account preferences screen, which shows internal and external account lists, their
 * loading shimmers, their error panels and an Edit/Done toolbar button. onCreate inflates the
 * layout, styles the toolbar and prepares the list views. setStateManager then subscribes to the
 * state manager's LiveData streams, and each observer turns a new value into view changes. The
 * lists report user edits back through the callback methods, which forward them to the presenter.
 * Because LiveData only delivers values once the activity is started, every observer runs after
 * onCreate has set activityBinding. finish releases the presenter, so later callbacks do nothing.
 */
package com.banking.settings.accountpreferences.controllers

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.ui.AccountsMessageModel
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView
import com.banking.bankinglibrary.utils.AccessibilityUtils
import com.banking.bankinglibrary.utils.AppTheme
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.IconTitleDescription
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.ui.dialogs.RoundedCornerDialog
import com.banking.settings.accountpreferences.views.AccountPreferencesView
import com.banking.settings.R
import dagger.hilt.android.AndroidEntryPoint
import features.FeatureFlags
import presenters.AccountPreferencesPresenter
import models.AccountPreference
import models.AccountPreferencesError
import models.AccountPreferencesViewState
import models.AccountsPreferenceData
import dialogs.SavingDialog
import databinding.AccountPreferencesBinding
import tracking.EventTracker
import listeners.DialogActionListener

/**
 * Activity that renders the state held by AccountPreferencesStateManager, passes list callbacks to
 * its presenter and listens for rounded-corner dialog button presses.
 */
@AndroidEntryPoint
internal class AccountPreferencesController :
    Hilt_AccountPreferencesController(),
    AccountPreferencesCallbacks,
    DialogActionListener {

    /**
     * Stays null until setStateManager runs and is reset to null in finish, so every presenter
     * call uses a safe call and is skipped when no presenter is attached.
     */
    private var presenter: AccountPreferencesPresenter? = null

    /**
     * Set in onCreate; reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activityBinding: AccountPreferencesBinding
    /**
     * Holds the latest state passed to applyViewState.
     */
    private var viewState: AccountPreferencesViewState? = null

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before the layout is inflated, so anything it calls must not read
        // activityBinding.
        AccountPreferencesInjector.inject(this)
        activityBinding = AccountPreferencesBinding.inflate(layoutInflater)
        setContentView(this.activityBinding.root, true)
        setupToolbar()
        showProgress()
        setupViews()
        attachDialogListener()
        // The screen-reader delegate is attached only when accessibility is on at creation time.
        if (AccessibilityUtils.isAccessibilityEnabled(this)) {
            this.activityBinding.root.setAccessibilityDelegate(ScreenReaderDelegate())
        }
    }

    /**
     * The presenter is destroyed and dropped before the activity finishes, so a second call to
     * finish skips onDestroy because presenter is already null.
     */
    override fun finish() {
        presenter?.onDestroy()
        presenter = null
        super.finish()
    }

    /**
     * finish runs before the base handling, so the presenter is released even if the superclass
     * also finishes.
     */
    override fun onExitRequested() {
        finish()
        super.onExitRequested()
    }

    override fun onBackRequested(errorCode: Int) {
        finish()
        super.onBackRequested(errorCode)
    }

    override fun onDialogClosed(index: Int) {
        // Only the dialog button with index 1 acts as back navigation; any other index is ignored.
        if (1 == index) {
            onBackPressed()
        }
    }

    // StateManager & Data

    fun setStateManager(accountPreferencesStateManager: AccountPreferencesStateManager) {
        // The presenter comes from the state manager, so the callbacks and edit toggling do
        // nothing until this method has run.
        presenter = accountPreferencesStateManager.getPresenter()
        // Each observer is bound to this activity's lifecycle, so it stops receiving values once
        // the activity is destroyed.
        accountPreferencesStateManager.isLoading().observe(this, Observer { loading ->
            handleLoading(loading)
        })
        accountPreferencesStateManager.getSavingState().observe(this, Observer { savingState ->
            handleSavingState(savingState)
        })
        accountPreferencesStateManager.isEditMode().observe(this, Observer { isEditMode ->
            updateToolbarMode(accountPreferencesStateManager, isEditMode)
        })
        accountPreferencesStateManager.getExternalAccounts().observe(this, Observer { data ->
            onExternalAccountsChanged(accountPreferencesStateManager, data)
        })
        accountPreferencesStateManager.getViewState().observe(this, Observer { state ->
            onViewStateChanged(state)
        })
        accountPreferencesStateManager.getMessage().observe(this, Observer { message ->
            onMessageChanged(message)
        })
        accountPreferencesStateManager.getInternalAccounts().observe(this, Observer { data ->
            onInternalAccountsChanged(accountPreferencesStateManager, data)
        })
        accountPreferencesStateManager.isLoadingExternal().observe(this, Observer { isLoadingExternal ->
            onLoadingToggled(isLoadingExternal)
        })
        // The button is made visible on the first value; for example, true gives a clickable
        // button at alpha 1.0, and false gives a disabled one at alpha 0.7.
        accountPreferencesStateManager.isEditButtonEnabled().observe(this) { isEnabled ->
            val editButton = this.activityBinding.appBar.editButton
            updateViewState(editButton, isEnabled!!, (if (isEnabled) 1.0f else 0.7f))
        }
        accountPreferencesStateManager.getConfigError().observe(this) { error ->
            showConfigError(error)
        }
        // The internal and external error streams both go to showAccountsError, which picks the
        // panel from error.isExternal rather than from the stream that delivered the value.
        accountPreferencesStateManager.getInternalError().observe(this, Observer { error ->
            onInternalErrorChanged(error)
        })
        accountPreferencesStateManager.isInternalErrorVisible().observe(this, Observer { visible ->
            setInternalErrorVisible(visible)
        })
        accountPreferencesStateManager.isExternalErrorVisible().observe(this, Observer { visible ->
            setExternalErrorVisible(visible)
        })
        accountPreferencesStateManager.getExternalError().observe(this, Observer { error ->
            onExternalErrorChanged(error)
        })
    }

    /**
     * With the default argument this drives the internal-accounts shimmer and, when the feature
     * flag allows it, the full-screen shimmer.
     */
    private fun handleLoading(isLoading: Boolean) {
        if (isLoading) {
            showLoadingIndicator()
        } else {
            hideLoadingIndicator()
        }
    }

    // SAVING opens the saving dialog, SAVED and SAVE_FAILED finish it, any other value dismisses it
    private fun handleSavingState(savingState: Int) {
        when (savingState) {
            AccountPreferencesPresenter.SAVING -> {
                showSavingDialog()
            }
            AccountPreferencesPresenter.SAVED -> {
                scheduleSavingDialogDismiss(true)
            }
            AccountPreferencesPresenter.SAVE_FAILED -> {
                scheduleSavingDialogDismiss(false)
            }
            else -> {
                val fragment = getSupportFragmentManager().findFragmentByTag("Saving_Dialog") as? SavingDialog
                if (fragment != null) {
                    fragment.dismiss()
                }
            }
        }
    }

    private fun onMessageChanged(message: String?) {
        setAccountsFilter(message)
    }

    /**
     * Toggles accountPreferencesExternalContainer. It also always hides the full-screen loading
     * shimmer.
     */
    private fun onLoadingToggled(isLoadingExternal: Boolean) {
        if (isLoadingExternal) {
            showLoadingIndicator(isExternalAccounts = true)
        } else {
            hideLoadingIndicator(isExternalAccounts = true)
        }
    }

    private fun onInternalErrorChanged(error: AccountPreferencesError?) {
        // A null error leaves the panel as it was; whether the panel is shown is controlled only
        // by setInternalErrorVisible.
        if (error != null) {
            showAccountsError(error)
        }
    }

    private fun setInternalErrorVisible(visible: Boolean?) {
        // A null value leaves the current visibility unchanged instead of hiding the panel.
        if (visible != null) {
            this.activityBinding.internalAccountError.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun setExternalErrorVisible(visible: Boolean?) {
        if (visible != null) {
            this.activityBinding.externalAccountError.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun onExternalErrorChanged(error: AccountPreferencesError?) {
        if (error != null) {
            showAccountsError(error)
        }
    }

    private fun updateToolbarMode(stateManager: AccountPreferencesStateManager, isEditMode: Boolean?) {
        // A null mode changes nothing.
        if (isEditMode != null) {
            if (isEditMode) {
                // The back arrow is removed while editing, so navigation is left to the Done
                // button.
                this.activityBinding.appBar.settingsToolbar.setNavigationIcon(null)
                // Uses the lists' current values; if a list has not arrived yet,
                // updateAccountsSection puts it into edit mode when it does.
                val externalData = stateManager.getExternalAccounts().value
                if (externalData != null) {
                    this.activityBinding.externalAccountsView.enterEditMode(externalData.isEditable)
                }
                val internalData = stateManager.getInternalAccounts().value
                if (internalData != null) {
                    this.activityBinding.internalAccountsView.enterEditMode(internalData.isEditable)
                }
                val editButton = this.activityBinding.appBar.editButton
                editButton.setContentDescription(getString(R.string.done_button_dsecription))
                editButton.setText(getString(R.string.account_preferences_button_done))
            } else {
                // Leaving edit mode restores the same themed back icon that setupToolbar sets.
                this.activityBinding.appBar.settingsToolbar.setNavigationIcon(
                    ColorConfig.getBackIcon(AppTheme.getToolbarContentColor())
                )
                this.activityBinding.internalAccountsView.exitEditMode()
                this.activityBinding.externalAccountsView.exitEditMode()
                val editButton = this.activityBinding.appBar.editButton
                editButton.setContentDescription(getString(R.string.edit_button_dsecription))
                editButton.setText(getString(R.string.account_preferences_button_edit))
            }
        }
    }

    private fun onExternalAccountsChanged(stateManager: AccountPreferencesStateManager, data: AccountsPreferenceData?) {
        // The current edit mode is passed along so that a list arriving during editing opens
        // already in edit mode.
        updateExternalAccounts(data, stateManager.isEditMode().value)
    }

    private fun onInternalAccountsChanged(stateManager: AccountPreferencesStateManager, data: AccountsPreferenceData?) {
        updateInternalAccounts(data, stateManager.isEditMode().value)
    }

    private fun onViewStateChanged(state: AccountPreferencesViewState?) {
        applyViewState(state)
    }

    private fun onNavigateBack(view: View) {
        onBackPressed()
    }

    private fun onEditClicked(editButton: TextView, view: View) {
        // The label is read before the presenter toggles edit mode, so trackEditTap sees the label
        // from before the tap.
        trackEditTap(editButton.text?.toString())
    }

    // UI Setup

    private fun setupToolbar() {
        val toolbar = this.activityBinding.appBar.settingsToolbar
        toolbar.setBackgroundColor(AppTheme.getToolbarBackgroundColor())
        val title = this.activityBinding.appBar.toolbarTitle
        title.setTextColor(AppTheme.getToolbarContentColor())
        if (Utils.isModernUIEnabled()) {
            title.setTypeface(AppTheme.getTitleTypeface())
        }
        toolbar.setNavigationIcon(ColorConfig.getBackIcon(AppTheme.getToolbarContentColor()))
        // The navigation click is handled like the system back action.
        toolbar.setNavigationOnClickListener { view -> onNavigateBack(view) }
        val editButton = this.activityBinding.appBar.editButton
        editButton.setTextColor(AppTheme.getToolbarContentColor())
        // INVISIBLE keeps the button's layout space; updateViewState makes it visible once
        // isEditButtonEnabled emits a value.
        editButton.visibility = View.INVISIBLE
        editButton.setOnClickListener { view -> onEditClicked(editButton, view) }
        setHeaderVisibility(View.GONE)
    }

    private fun setupViews() {
        // Both lists get this activity as their callbacks, so preference changes come back through
        // onPreferenceChanged and its sibling methods.
        this.activityBinding.internalAccountsView.setup(this)
        this.activityBinding.externalAccountsView.setup(this)
        this.activityBinding.headerBalance.setup()
        // The second shimmer row is turned off on all three loading views.
        this.activityBinding.accountPreferencesExternalContainer.setSecondShimmerVisibility(false)
        this.activityBinding.accountPreferencesInternalContainer.setSecondShimmerVisibility(false)
        this.activityBinding.accountPreferencesLoadingShimmer.setSecondShimmerVisibility(false)
    }

    private fun attachDialogListener() {
        // Finds a rounded-corner dialog that the fragment manager may have restored, for example
        // after a configuration change, and reconnects its listener; if there is none, nothing
        // happens.
        val dialog = getSupportFragmentManager().findFragmentByTag("RoundedCornerDialog") as? RoundedCornerDialog
        dialog?.setDialogListener(this)
    }

    // Public Methods

    override fun onPreferenceChanged(preferenceModel: AccountPreference) {
        // Each preference callback forwards to the presenter and then reports a user interaction,
        // even when no presenter is attached.
        presenter?.changePreference(preferenceModel)
        Utils.onUserInteraction()
    }

    override fun onPreferenceToggled(preferenceModel: AccountPreference) {
        presenter?.togglePreference(preferenceModel)
        Utils.onUserInteraction()
    }

    override fun onPreferencesChanged(preferenceModels: List<AccountPreference>) {
        presenter?.changePreferences(preferenceModels)
        Utils.onUserInteraction()
    }

    override fun onActionSelected(action: String) {
    }

    override fun hideKeyboard() {
        // Flag 0 requests no special hide behavior.
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(this.activityBinding.root.windowToken, 0)
    }

    // Helpers

    private fun getPreferencesTitle(): CharSequence {
        return getResources().getString(R.string.account_preferences_activity_title)
    }

    /**
     * For example, internal loading with the shimmer flag on shows the full-screen shimmer and the
     * internal container; external loading always hides the full-screen shimmer.
     */
    private fun showLoadingIndicator(isExternalAccounts: Boolean = false) {
        val loadingView = if (isExternalAccounts) 
            this.activityBinding.accountPreferencesExternalContainer 
        else 
            this.activityBinding.accountPreferencesInternalContainer
        
        if (!isExternalAccounts && FeatureFlags.isLoadingShimmerEnabled()) {
            this.activityBinding.accountPreferencesLoadingShimmer.setVisibility(View.VISIBLE)
        } else {
            this.activityBinding.accountPreferencesLoadingShimmer.setVisibility(View.GONE)
        }
        
        loadingView.setVisibility(View.VISIBLE)
        loadingView.startShimmer()
    }

    private fun hideLoadingIndicator(isExternalAccounts: Boolean = false) {
        val loadingView = if (isExternalAccounts) 
            this.activityBinding.accountPreferencesExternalContainer 
        else 
            this.activityBinding.accountPreferencesInternalContainer
        
        // Hiding either container also hides the full-screen shimmer.
        this.activityBinding.accountPreferencesLoadingShimmer.setVisibility(View.GONE)
        loadingView.setVisibility(View.GONE)
        loadingView.stopShimmer()
    }

    private fun showSavingDialog() {
        // Checking the tag stops a repeated SAVING value from stacking a second dialog.
        if (getSupportFragmentManager().findFragmentByTag("Saving_Dialog") == null) {
            SavingDialog(R.layout.saving_dialog, false)
                .show(getSupportFragmentManager(), "Saving_Dialog")
        }
    }

    private fun scheduleSavingDialogDismiss(success: Boolean) {
        // If no saving dialog is present, the result is not shown at all.
        val fragment = getSupportFragmentManager().findFragmentByTag("Saving_Dialog") as? SavingDialog
        if (fragment != null) {
            if (success) {
                // Success keeps the dialog for 1000 ms; failure keeps it for 2500 ms so the error
                // stays on screen longer.
                fragment.showSuccessAndDismiss(1000L)
            } else {
                fragment.showErrorAndDismiss(2500L)
            }
        }
    }

    private fun showProgress() {
        progressView.visibility = View.VISIBLE
    }

    private fun showAccountsError(error: AccountPreferencesError) {
        // For example, an external error with code NO_ACCOUNTS fills the external panel with the
        // NO_ACCOUNTS_AVAILABLE icon, its title and the no-external-accounts text.
        val isExternalAccounts = error.isExternal
        val errorView = getErrorView(
            isExternalAccounts
        )
        // NO_ACCOUNTS is shown as "no accounts available"
        val isNoAccounts = error.code == AccountPreferencesPresenter.NO_ACCOUNTS
        val type = getMessageType(isNoAccounts)
        val model = IconTitleDescription(
            type.drawableResourceId,
            getErrorTitle(isExternalAccounts, type),
            getEmptyMessage(
                isExternalAccounts,
                isNoAccounts
            )
        )
        // The panel is made visible here whatever the separate visibility stream last set.
        errorView.visibility = View.VISIBLE
        errorView.bind(model, false)
    }

    private fun getMessageType(isNoAccounts: Boolean): AccountsMessageModel.AccountsMessageType {
        return if (isNoAccounts)
            AccountsMessageModel.AccountsMessageType.NO_ACCOUNTS_AVAILABLE
        else
            AccountsMessageModel.AccountsMessageType.ACCOUNTS_UNAVAILABLE_ERROR
    }

    /**
     * External errors use the type's external title when it has one and otherwise fall back to the
     * internal title.
     */
    private fun getErrorTitle(isExternalAccounts: Boolean, type: AccountsMessageModel.AccountsMessageType): Int {
        return if (!isExternalAccounts) {
            type.internalTitleResId
        } else {
            type.externalTitleResId ?: type.internalTitleResId
        }
    }

    private fun getErrorView(isExternalAccounts: Boolean): VerticalIconTitleDescriptionView {
        return if (isExternalAccounts) 
            this.activityBinding.externalAccountError 
        else 
            this.activityBinding.internalAccountError
    }

    private fun updateExternalAccounts(data: AccountsPreferenceData?, isEditMode: Boolean?) {
        updateAccountsSection(data, isEditMode, this.activityBinding.externalAccountsView, this.activityBinding.externalAccountTxt)
    }

    private fun updateInternalAccounts(data: AccountsPreferenceData?, isEditMode: Boolean?) {
        updateAccountsSection(data, isEditMode, this.activityBinding.internalAccountsView, this.activityBinding.internalAccountTxt)
    }

    private fun setAccountsFilter(filter: String?) {
        // A null or blank filter is ignored, so an earlier filter stays applied on both lists.
        if (!filter.isNullOrBlank()) {
            this.activityBinding.internalAccountsView.applyFilter(filter)
            this.activityBinding.externalAccountsView.applyFilter(filter)
        }
    }

    private fun updateAccountsSection(
        data: AccountsPreferenceData?,
        isEditMode: Boolean?,
        container: AccountPreferencesView,
        title: TextView
    ) {
        // A null section or a null or empty account list hides both the list and its heading.
        if (data != null && !data.accounts.isNullOrEmpty()) {
            container.setData(data)
            container.setVisibility(View.VISIBLE)
            title.setVisibility(View.VISIBLE)
            // Comparing with Boolean.TRUE treats a null edit mode as not editing.
            if (java.lang.Boolean.TRUE == isEditMode) {
                container.enterEditMode(data.isEditable)
            }
        } else {
            container.setVisibility(View.GONE)
            title.setVisibility(View.GONE)
        }
    }

    /**
     * The no-accounts text depends on the section, while any other error code uses the single
     * generic message for both sections.
     */
    private fun getEmptyMessage(isExternalAccounts: Boolean, isNoAccounts: Boolean): String {
        return if (isNoAccounts) {
            if (!isExternalAccounts) {
                getString(R.string.no_internal_accounts_message_description)
            } else {
                getString(R.string.no_external_accounts_message_description)
            }
        } else getString(R.string.generic_error_message_application)
    }

    private fun showConfigError(error: AccountPreferencesError?) {
        if (error != null) {
            // The 24dp dimension resource is converted to pixels and applied to all four sides of
            // the config error panel.
            val padding = getResources().getDimensionPixelSize(R.dimen.margin_padding_24dp)
            this.activityBinding.acpConfigError.setPaddingToRootView(padding, padding, padding, padding)
            val model = IconTitleDescription(
                R.drawable.error_icon,
                R.string.default_error_text,
                getString(R.string.default_error_summary)
            )
            // The config error always shows the same default icon, title and summary, whatever the
            // error contains.
            this.activityBinding.acpConfigError.setVisibility(View.VISIBLE)
            this.activityBinding.acpConfigError.bind(model, false)
        }
    }

    private fun updateViewState(view: View, isEnabled: Boolean, alpha: Float) {
        view.setVisibility(View.VISIBLE)
        view.setClickable(isEnabled)
        view.setEnabled(isEnabled)
        view.setAlpha(alpha)
    }

    private fun applyViewState(state: AccountPreferencesViewState?) {
        // The toolbar title and its spoken description are reset from the same string on every new
        // state, and then both lists get the state.
        viewState = state
        val title = getPreferencesTitle()
        val tvTitle = this.activityBinding.appBar.toolbarTitle
        tvTitle.setText(title)
        tvTitle.setContentDescription(title)
        this.activityBinding.internalAccountsView.setViewState(state)
        this.activityBinding.externalAccountsView.setViewState(state)
    }

    private fun trackEditTap(editButtonText: String?) {
        // The local copy lets the smart cast hold while toggling; without a presenter neither the
        // toggle nor tracking happens.
        val presenter = this.presenter
        if (presenter != null) {
            presenter.toggleEditMode()
            // Because the label is read before the toggle, only taps that enter edit mode match
            // the Edit string and are tracked; taps on Done are not.
            if (editButtonText == getString(R.string.account_preferences_button_edit)) {
                EventTracker.trackEvent(
                    IfsAppEvent.TRACK_ACCOUNT_PREFERENCES_TAP_EDIT
                )
            }
        }
    }

}
