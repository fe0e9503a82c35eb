package com.banking.accounts.ui

import adapters.AccountsAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import cardmodels.AccountsRegDDModel
import cardmodels.ActionLinkModel
import cardmodels.FavoriteIconModel
import cardmodels.TextCardModel
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.branding.BrandingUtils
import com.banking.bankinglibrary.ui.AccountsMessageModel
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView
import com.banking.bankinglibrary.utils.AccountsUtils
import com.banking.bankinglibrary.utils.IconTitleDescription
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.LabelModel
import databinding.AccountsWidgetBinding
import databinding.GroupingRowBinding
import labels.LabelFormatter
import viewutils.ViewHelper

/**
 * A custom composite view that represents an Accounts Widget.
 * This view displays favorite, other, and external accounts, along with
 * grouping rows, loading indicators, and different message types.
 * The binding pattern is handled by [AccountsWidgetBinding].
 */
class AccountsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Binding for all sub-views in this widget.
     */
    private val binding = AccountsWidgetBinding.inflate(LayoutInflater.from(context), this, true)

    // Grouping rows
    private val externalGroupingRow: GroupingRowBinding = binding.externalSection.externalAccountsGroupingRow
    private val otherGroupingRow: GroupingRowBinding = binding.otherSection.otherAccountsGroupingRow

    // Message views to show error/info messages
    val internalAccountsMsgView: VerticalIconTitleDescriptionView =
        binding.verticalIconTitleDescriptionView
    val externalAccountsMsgView: VerticalIconTitleDescriptionView =
        binding.externalSection.externalVerticalIconTitleDescriptionView

    // RecyclerViews for favorite, external, and other accounts
    private val favoriteAccountsList: RecyclerView = binding.favoriteAccountsList
    private val externalAccountsList: RecyclerView = binding.externalSection.externalAccountsList
    private val otherAccountsList: RecyclerView = binding.otherSection.otherAccountsList

    // Card views for the RegDD text and the utility card
    private val regDDCardView: TextCardView = binding.regDDTextCardView
    val utilityCardView: TextCardView = binding.utilityCardView

    // Loading view for external accounts
    private val externalAccountsLoadingView = binding.externalSection.externalAccountsWidgetLoadingView

    init {
        // Configure the external loading view's appearance
        externalAccountsLoadingView.accountsWidgetLoadingView.secondShimmer.visibility = GONE
        externalAccountsLoadingView.setSecondShimmerVisibility(false)
        // The external shimmer runs from construction, so it is already animating whenever the
        // external loading view is made visible.
        externalAccountsLoadingView.startShimmer()

        // Set up the account RecyclerViews
        ViewHelper.setupRecyclerView(favoriteAccountsList, context)
        ViewHelper.setupRecyclerView(externalAccountsList, context)
        ViewHelper.setupRecyclerView(otherAccountsList, context)

        // Apply constraints to the grouping rows
        val constraintSet = ConstraintSet()
        // clone() replaces the set's contents, so the one ConstraintSet can be reused. The other
        // row does not inherit the external row's constraints.
        constraintSet.clone(externalGroupingRow.groupingRow)
        ViewHelper.applyConstraints(constraintSet, externalGroupingRow.groupingRow, this)

        constraintSet.clone(otherGroupingRow.groupingRow)
        ViewHelper.applyConstraints(constraintSet, otherGroupingRow.groupingRow, this)
    }

    // -------------------------------------------------------------------------------------
    // Card & Visibility / Animation Methods
    // -------------------------------------------------------------------------------------

    /**
     * Show the RegDD text card, binding it with the provided [accountsRegDDModel].
     * @param accountsRegDDModel The data class containing text and corner radius.
     */
    fun showRegDDCard(accountsRegDDModel: AccountsRegDDModel) {
        // While the card is visible, later calls are ignored, including ones with new text or a
        // new radius. Hide the card first to rebind it.
        if (regDDCardView.visibility == VISIBLE) return

        val textCardModel = TextCardModel(
            accountsRegDDModel.text,
            context.resources.getDimension(R.dimen.text_size_md),
            context.resources.getColor(R.color.regdd_card_view_text_color, null),
        )

        with(regDDCardView) {
            visibility = VISIBLE
            bind(textCardModel)
            setTextGravity(Gravity.CENTER)
            // The first two corners stay square and the last two take cornerRadius.
            setCardCornerShapeAppearance(
                0f,
                0f,
                accountsRegDDModel.cornerRadius,
                accountsRegDDModel.cornerRadius,
            )
        }
    }

    /**
     * Show the utility card, binding it to the [ActionModel] data.
     * @param accountWidgetUtility The utility action to display
     * @param onAccountWidgetUtilityCardSelected Callback invoked when user clicks the utility card
     */
    fun showUtilityCard(
        accountWidgetUtility: ActionModel,
        onAccountWidgetUtilityCardSelected: (ActionModel) -> Unit,
    ) {
        // The guard checks the card itself, while utilityContainer is made visible alongside it. A
        // hidden card inside a visible container is still bound again. The click callback is also
        // only set on the first call.
        if (utilityCardView.visibility == VISIBLE) return

        binding.utilityContainer.visibility = VISIBLE
        val textCardModel = TextCardModel(
            accountWidgetUtility.label?.getStringForLocale(Utils.getSupportedLocale()),
            context.resources.getDimension(R.dimen.text_size_xmd),
            BrandingUtils.getTextColor(),
        )

        with(utilityCardView) {
            visibility = VISIBLE
            bind(textCardModel)
            setTextGravity(Gravity.CENTER)
            setCardCornerShapeAppearance(0f, 0f, 40f, 40f)
            setCardViewOnClickListener(
                accountWidgetUtility,
                onAccountWidgetUtilityCardSelected,
            )
        }
    }

    /**
     * Notify the Favorite RecyclerView that an item changed at [position].
     */
    fun notifyFavoriteItemChanged(position: Int) {
        // This does nothing before an adapter is attached. Position is passed straight through,
        // with no range check.
        favoriteAccountsList.adapter?.notifyItemChanged(position)
    }

    /**
     * Show or hide the Favorite RecyclerView.
     */
    fun setFavoriteAccountsVisible(visible: Boolean) {
        favoriteAccountsList.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * Notify the Other RecyclerView that an item changed at [position].
     */
    fun notifyOtherItemChanged(position: Int) {
        otherAccountsList.adapter?.notifyItemChanged(position)
    }

    /**
     * Show or hide the 'Other' grouping row.
     */
    fun setOtherGroupingVisible(visible: Boolean) {
        if (visible) {
            // The bare row gets the down arrow, meaning collapsed. setOtherAccountsVisible uses
            // the up arrow for the expanded state.
            rotateArrowDown(otherGroupingRow)
            otherGroupingRow.groupingRow.visibility = VISIBLE
        } else {
            otherGroupingRow.groupingRow.visibility = GONE
        }
    }

    /**
     * Show or hide the 'Other' accounts list.
     */
    fun setOtherAccountsVisible(visible: Boolean) {
        if (visible) {
            rotateArrowUp(otherGroupingRow)
            otherGroupingRow.groupingRow.visibility = VISIBLE
            otherAccountsList.visibility = VISIBLE
        } else {
            // Hiding the list also hides its grouping row, unlike setOtherGroupingVisible(false),
            // which leaves the list as it is.
            otherGroupingRow.groupingRow.visibility = GONE
            otherAccountsList.visibility = GONE
        }
    }

    /**
     * Toggles the visibility of a grouping row (expand and contract) along with animating the arrow icon.
     * @param groupingBinding The binding for the specific grouping row
     * @param view The view (RecyclerView or loading view etc.) that holds the list under that row
     */
    fun toggleGroupingRow(
        groupingBinding: GroupingRowBinding,
        view: View,
    ) {
        // isVisible is true when the view is currently shown, so this branch collapses it: the arrow
        // goes back to the 360 rest angle and the view is hidden. A hidden or invisible view gets
        // expanded instead.
        val isVisible = view.visibility == VISIBLE
        if (isVisible) {
            rotateArrowDown(groupingBinding)
        } else {
            rotateArrowUp(groupingBinding)
        }
        view.visibility = if (isVisible) GONE else VISIBLE
    }

    /**
     * Rotates the grouping row's arrow from 180 to 360 degrees.
     */
    fun rotateArrowDown(groupingBinding: GroupingRowBinding) {
        // The 360 end angle matches 0, so "down" is the arrow's layout orientation. "Up" ends at
        // 180, flipped.
        groupingBinding.arrow.startAnimation(createRotateAnimation(180f, 360f))
    }

    /**
     * Rotates the grouping row's arrow from 360 to 180 degrees.
     */
    fun rotateArrowUp(groupingBinding: GroupingRowBinding) {
        groupingBinding.arrow.startAnimation(createRotateAnimation(360f, 180f))
    }

    /**
     * Creates an [AccountsAdapter] for the list of account models
     * @param list The list of raw `AccountFeatureCardModel` from the API
     * @param groupingVisible Whether grouping is visible or not
     * @param isFavorite True if this adapter is for favorite accounts
     * @param onAccountCardSelected Callback for card selection
     * @param onActionLinkSelected Callback for action link
     * @param onFavoriteIconSelected Callback for favorite icon
     */
    fun createAccountsAdapter(
        list: List<AccountsResponseModel.AccountFeatureCardModel>,
        groupingVisible: Boolean,
        isFavorite: Boolean,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (FavoriteIconModel) -> Unit,
    ): AccountsAdapter {
        // Every card in one adapter gets the same groupingVisible and isFavorite flags. For
        // example, 3 input models give 3 card models in the same order.
        val accountsModelList = list.map { AccountCardModel(it, groupingVisible, isFavorite) }
        return AccountsAdapter(
            accountsModelList,
            onAccountCardSelected,
            onActionLinkSelected,
            onFavoriteIconSelected,
        )
    }

    /**
     * Show the appropriate message view for internal or external accounts.
     */
    fun showMessageView(isInternal: Boolean): VerticalIconTitleDescriptionView {
        return if (isInternal) {
            // The internal message is always made visible, with no loading check.
            internalAccountsMsgView.apply { visibility = VISIBLE }
        } else {
            AccountsUtils.setExternalAccountsLoading(true)
            // The external message is revealed only in place of a visible shimmer. Otherwise it is
            // returned with its visibility unchanged, so a collapsed section stays collapsed while
            // the caller still binds content into it.
            if (isExternalLoadingVisible()) {
                hideExternalLoading()
                externalAccountsMsgView.apply { visibility = VISIBLE }
            } else {
                externalAccountsMsgView
            }
        }
    }

    /**
     * Creates a basic RotateAnimation for arrow expansions/collapse.
     */
    fun createRotateAnimation(
        fromDegrees: Float,
        toDegrees: Float,
    ): RotateAnimation =
        RotateAnimation(
            fromDegrees,
            toDegrees,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
        ).apply {
            interpolator = DecelerateInterpolator()
            duration = 300L
            // RotateAnimation does not change the arrow's real rotation. Without fillAfter, the
            // arrow would snap back to its layout angle once the 300 ms end.
            fillAfter = true
        }

    // -------------------------------------------------------------------------------------
    // Loading & Message Display Methods
    // -------------------------------------------------------------------------------------

    /**
     * Hide the loading state for external accounts.
     */
    fun hideExternalLoading() {
        // Only visibility changes here. Unlike hideLoading, the shimmer is not stopped.
        if (isExternalLoadingVisible()) externalAccountsLoadingView.visibility = GONE
    }

    /**
     * Hide all external accounts UI elements: list, grouping row, message view.
     */
    fun hideExternalAccounts() {
        externalAccountsList.visibility = GONE
        externalGroupingRow.groupingRow.visibility = GONE
        externalAccountsMsgView.visibility = GONE
    }

    /**
     * Hide the loading indicator (shimmer).
     */
    fun hideLoading() {
        binding.accountsLoadingView.visibility = GONE
        binding.accountsLoadingView.stopShimmer()
    }

    /**
     * Hide all internal accounts UI elements: grouping row, lists, message view.
     */
    fun hideAllAccounts() {
        otherGroupingRow.groupingRow.visibility = GONE
        otherAccountsList.visibility = GONE
        favoriteAccountsList.visibility = GONE
        internalAccountsMsgView.visibility = GONE
    }

    /**
     * Check if external loading is currently visible.
     */
    fun isExternalLoadingVisible(): Boolean = externalAccountsLoadingView.visibility == VISIBLE

    /**
     * Set external loading's appearance.
     */
    fun setExternalLoading(loading: Boolean) {
        if (loading) {
            externalAccountsLoadingView.visibility = VISIBLE
            externalAccountsMsgView.visibility = GONE
            externalAccountsList.visibility = GONE
        } else {
            // The loading view's visibility is left untouched on this path. Call
            // hideExternalLoading to clear it.
            hideExternalAccounts()
        }
    }

    /**
     * Show the main loading UI and hide the internal accounts message UI.
     */
    fun showLoadingHideMessage() {
        showLoading()
        internalAccountsMsgView.visibility = GONE
    }

    /**
     * Bind text and item count for a grouping row (like 'Other' or external).
     * Sets the label text and a label for the item count.
     */
    fun bindGroupingRow(
        groupingBinding: GroupingRowBinding,
        labelText: String,
        numberOfAccounts: Int,
    ) {
        groupingBinding.title.text = labelText
        // The count is formatted into the accounts_widget_more_label string. For example, 4
        // accounts passes 4 as its argument.
        groupingBinding.count.text =
            Utils.getFormattedString(R.string.accounts_widget_more_label, numberOfAccounts)
    }

    /**
     * Show a grouping row above a list.
     * @param labelText The text for the row
     * @param numberOfAccounts # items in that grouping
     * @param groupingBinding The grouping row's binding
     * @param view The RecyclerView or loading view
     */
    fun showGroupingRow(
        labelText: String,
        numberOfAccounts: Int,
        groupingBinding: GroupingRowBinding,
        view: RecyclerView,
    ) {
        // isExternal false means a click always toggles the given view, with no loading or error
        // check.
        showGroupingRowWithClick(labelText, numberOfAccounts, groupingBinding, view, false)
    }

    /**
     * Show a grouping row and set click listener to toggle its arrow and visibility of the underlying view.
     * @param labelText The text for the row
     * @param numberOfAccounts # items in that grouping
     * @param groupingBinding The grouping row's binding
     * @param view The RecyclerView or loading view
     * @param isExternal Whether this grouping row is for external accounts
     */
    fun showGroupingRowWithClick(
        labelText: String,
        numberOfAccounts: Int,
        groupingBinding: GroupingRowBinding,
        view: RecyclerView,
        isExternal: Boolean,
    ) {
        with(groupingBinding.groupingRow) {
            bindGroupingRow(groupingBinding, labelText, numberOfAccounts)
            // setOnClickListener replaces any earlier listener, so showing the same row again does
            // not stack toggles.
            setOnClickListener {
                // If it's external, we need to check loading and potential error state
                if (isExternal) {
                    // Both flags are read when the row is clicked, not when the listener is set. A
                    // row created during loading therefore expands the list or error view once
                    // that state changes.
                    val isError = AccountsUtils.isExternalAccountsError()
                    val isLoaded = AccountsUtils.isExternalAccountsLoaded()
                    // For external rows the view passed in is not used. Error wins over loaded,
                    // and loaded wins over loading. The section always toggles whichever of the
                    // three views currently stands for it.
                    val anchorView = when {
                        isError -> externalAccountsMsgView
                        isLoaded -> externalAccountsList
                        else -> externalAccountsLoadingView
                    }
                    toggleGroupingRow(groupingBinding, anchorView)
                } else {
                    toggleGroupingRow(groupingBinding, view)
                }
            }
            // Every newly shown row starts with the collapsed arrow, whatever the current
            // visibility of the list under it.
            rotateArrowDown(groupingBinding)
            visibility = VISIBLE
        }
    }

    /**
     * Displays and binds the favorite accounts to the favoriteAccountsList RecyclerView.
     * @param list The list of raw `AccountFeatureCardModel` from the API
     * @param groupingVisible Whether grouping is visible or not
     * @param isFavorite True if this adapter is for favorite accounts
     * @param onAccountCardSelected Callback for card selection
     * @param onActionLinkSelected Callback for action link
     * @param onFavoriteIconSelected Callback for favorite icon
     */
    fun showFavoriteAccounts(
        list: List<AccountsResponseModel.AccountFeatureCardModel>,
        groupingVisible: Boolean,
        isFavorite: Boolean,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (FavoriteIconModel) -> Unit,
    ) {
        favoriteAccountsList.apply {
            visibility = VISIBLE
            adapter = createAccountsAdapter(
                list = list,
                groupingVisible = groupingVisible,
                isFavorite = isFavorite,
                onAccountCardSelected = onAccountCardSelected,
                onActionLinkSelected = onActionLinkSelected,
                onFavoriteIconSelected = onFavoriteIconSelected,
            )
        }
    }

    /**
     * Displays and binds the other accounts to the otherAccountsList RecyclerView.
     * @param list The list of raw `AccountFeatureCardModel` from the API
     * @param groupingVisible Whether grouping is visible or not
     * @param onAccountCardSelected Callback for card selection
     * @param onActionLinkSelected Callback for action link
     * @param onFavoriteIconSelected Callback for favorite icon
     */
    fun showOtherAccounts(
        list: List<AccountsResponseModel.AccountFeatureCardModel>,
        groupingVisible: Boolean,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (FavoriteIconModel) -> Unit,
    ) {
        otherAccountsList.adapter = createAccountsAdapter(
            list = list,
            groupingVisible = groupingVisible,
            isFavorite = false,
            onAccountCardSelected = onAccountCardSelected,
            onActionLinkSelected = onActionLinkSelected,
            onFavoriteIconSelected = onFavoriteIconSelected,
        )
    }

    /**
     * Ensures there is an 'External Accounts' mini header. If not visible, it's created.
     * Otherwise, it's updated with new data if needed.
     * @param labelModel The raw label for the external accounts
     * @param numberOfAccounts # items in that external section
     * @param isExternalAccounts If this is for external accounts
     */
    @Synchronized
    fun setupExternalAccountsGroupingRow(
        labelModel: LabelModel?,
        numberOfAccounts: Int,
        isExternalAccounts: Boolean,
    ) {
        // A visible row counts as already set up. Returning early avoids adding a new click
        // listener and restarting the arrow animation. A null label, or isExternalAccounts false,
        // leaves the title and count as they were.
        if (externalGroupingRow.groupingRow.visibility == VISIBLE) {
            // If it's already visible, just update with new text if necessary
            if (isExternalAccounts && labelModel != null) {
                val label = labelModel.getStringForLocale(Utils.getSupportedLocale())
                bindGroupingRow(externalGroupingRow, label.toString(), numberOfAccounts)
            }
            return
        }

        // Create a new grouping row
        showGroupingRowWithClick(
            labelText = LabelFormatter.format(labelModel),
            numberOfAccounts = numberOfAccounts,
            groupingBinding = externalGroupingRow,
            view = externalAccountsList,
            isExternal = true,
        )
    }

    /**
     * Displays an internal or external "message" view with appropriate title/description.
     * @param isInternal If true it goes to internal message view; otherwise external.
     * @param accountsMessageModel Which can hold type, message, and shape config.
     */
    fun showMessage(
        isInternal: Boolean,
        accountsMessageModel: AccountsMessageModel,
    ) {
        val title = accountsMessageModel.type
            ?.let { if (isInternal) it.internalTitleResId else it.externalTitleResId }
        // A null type falls back to the error icon and a null title.
        val drawableId = accountsMessageModel.type?.drawableResourceId ?: R.drawable.error_icon
        val iconTitleDescription = IconTitleDescription(
            drawableId,
            title,
            accountsMessageModel.message,
        )
        // Binding happens even when showMessageView left the external view hidden. The content is
        // then ready when the grouping row later expands it.
        showMessageView(isInternal).apply {
            if (accountsMessageModel.isRounded) {
                // The first two corners get 40f and the last two stay square, the reverse of the
                // utility card's 0f, 0f, 40f, 40f. A non-rounded message keeps its previous shape.
                setCardCornerShapeAppearance(40f, 40f, 0f, 0f)
            }
            bind(iconTitleDescription)
        }
        invalidate()
        requestLayout()
    }

    /**
     * Binds the high-level [AccountsResponseModel] to the widget.
     * Internal code (favorites/other) is displayed accordingly.
     * @param model The raw `AccountsResponseModel`.
     * @param onAccountCardSelected Callback when a card is clicked.
     * @param onActionLinkSelected Callback for action link clicks.
     * @param onFavoriteIconSelected Callback for favorite icon clicks.
     */
    fun bindAccounts(
        model: AccountsResponseModel?,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (actionLinkModel: ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (favoriteIconModel: FavoriteIconModel) -> Unit,
    ) {
        // A null model changes nothing, not even a relayout.
        if (model != null) {
            val others = model.otherAccounts
            val favs = model.favorites

            // Both lists empty means the internal no-accounts message. Neither list gets an
            // adapter.
            if (favs.isEmpty() && others.isEmpty()) {
                showNoAccountsMessage(model = model)
            } else {
                val groupingVisible = model.groupingVisible
                // With no favorites, the other accounts fill the favorite list with isFavorite
                // false, and no grouping row is shown.
                if (favs.isEmpty()) {
                    showFavoriteAccounts(
                        list = others,
                        groupingVisible = groupingVisible,
                        isFavorite = false,
                        onAccountCardSelected = onAccountCardSelected,
                        onActionLinkSelected = onActionLinkSelected,
                        onFavoriteIconSelected = onFavoriteIconSelected,
                    )
                } else if (others.isEmpty()) {
                    showFavoriteAccounts(
                        list = favs,
                        groupingVisible = groupingVisible,
                        isFavorite = true,
                        onAccountCardSelected = onAccountCardSelected,
                        onActionLinkSelected = onActionLinkSelected,
                        onFavoriteIconSelected = onFavoriteIconSelected,
                    )
                } else {
                    // Only when both lists are non-empty do the others go behind a grouping row.
                    // That row's count is others.size.
                    showFavoriteAccounts(
                        list = favs,
                        groupingVisible = groupingVisible,
                        isFavorite = true,
                        onAccountCardSelected = onAccountCardSelected,
                        onActionLinkSelected = onActionLinkSelected,
                        onFavoriteIconSelected = onFavoriteIconSelected,
                    )
                    val groupingLabel = model.groupingLabel?.getStringForLocale(Utils.getSupportedLocale())

                    showGroupingRow(
                        labelText = groupingLabel.orEmpty(),
                        numberOfAccounts = others.size,
                        groupingBinding = otherGroupingRow,
                        view = otherAccountsList,
                    )
                    // The other list's visibility is not changed here. It stays as previously set
                    // until the grouping row toggles it.
                    showOtherAccounts(
                        list = others,
                        groupingVisible = groupingVisible,
                        onAccountCardSelected = onAccountCardSelected,
                        onActionLinkSelected = onActionLinkSelected,
                        onFavoriteIconSelected = onFavoriteIconSelected,
                    )
                }
            }
            invalidate()
            requestLayout()
        }
    }

    /**
     * Displays a general application error message.
     * @param errorResponse The structured error
     * @param isInternal If true, displayed as internal error. Otherwise external.
     */
    fun showError(
        errorResponse: ErrorResponse,
        isInternal: Boolean,
    ) {
        // This runs for internal errors too. isExternalAccounts only gates the relabel of an
        // already-visible row, so a hidden external row is still created here, with a count of 0.
        setupExternalAccountsGroupingRow(
            labelModel = null,
            numberOfAccounts = 0,
            isExternalAccounts = !isInternal,
        )
        showMessageView(isInternal).bind(
            IconTitleDescription(
                AccountsMessageModel.AccountsMessageType.ERROR.drawableResourceId,
                if (isInternal) {
                    AccountsMessageModel.AccountsMessageType.ERROR.internalTitleResId
                } else {
                    AccountsMessageModel.AccountsMessageType.ERROR.externalTitleResId
                },
                resources.getString(R.string.generic_error_message_application),
            ),
            true,
        )
        invalidate()
        requestLayout()
    }

    /**
     * Show external accounts in the external list, including loading states if needed.
     * @param accountsResponseModel The raw response model for external accounts
     * @param onAccountCardSelected Callback for card selection
     * @param onActionLinkSelected Callback for action link
     * @param onFavoriteIconSelected Callback for favorite icon
     */
    fun showExternalAccounts(
        accountsResponseModel: AccountsResponseModel,
        onAccountCardSelected: (AccountCardModel) -> Unit,
        onActionLinkSelected: (actionLinkModel: ActionLinkModel) -> Unit,
        onFavoriteIconSelected: (favoriteIconModel: FavoriteIconModel) -> Unit,
    ) {
        // For an empty external list, the previous adapter on externalAccountsList is left in
        // place and only the message is shown.
        if (accountsResponseModel.externalAccounts.isEmpty()) {
            showNoAccountsMessage(
                isInternal = false,
                model = accountsResponseModel,
            )
            return
        }

        externalAccountsList.adapter = createAccountsAdapter(
            list = accountsResponseModel.externalAccounts,
            groupingVisible = accountsResponseModel.groupingVisible,
            isFavorite = false,
            onAccountCardSelected = onAccountCardSelected,
            onActionLinkSelected = onActionLinkSelected,
            onFavoriteIconSelected = onFavoriteIconSelected,
        )

        // The list is shown only if the shimmer is still up. If the user collapsed the section
        // while it loaded, the toggle already hid the loading view, so the list stays hidden and
        // the collapse holds.
        if (isExternalLoadingVisible()) {
            hideExternalLoading()
            externalAccountsList.visibility = VISIBLE
        }
    }

    /**
     * Show a full-page loading state, hiding all accounts.
     */
    fun showLoading() {
        // Internal lists and the message are hidden before the shimmer appears. The external
        // section is not affected.
        hideAllAccounts()
        binding.accountsLoadingView.apply {
            visibility = VISIBLE
            startShimmer()
        }
    }

    /**
     * Show a "no accounts" message for either external or internal.
     */
    fun showNoAccountsMessage(
        isInternal: Boolean = true,
        model: AccountsResponseModel,
    ) {
        // The message is null when the model has no message label, and isInternal defaults to
        // true.
        showMessage(
            isInternal,
            AccountsMessageModel(
                AccountsMessageModel.AccountsMessageType.NO_ACCOUNTS,
                model.message?.label?.getStringForLocale(Utils.getSupportedLocale()),
                false,
            ),
        )
    }
}
