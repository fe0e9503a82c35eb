/*
 * Feeds the accounts state through an AccountsStateListener, so bind must be called first; without
 * a listener, loadAccounts returns at once. loadAccounts makes two fetches whose callbacks report
 * the internal and external results separately. toggleFavorite sends the flipped flag to the
 * backend and changes the local account only after the backend accepts it.
 */
package presenters

import accounts.AccountsViewModel
import accounts.IconTitleIconModel
import accountsdata.AccountsHandler
import com.banking.accounts.controllers.AccountsStateListener
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.LabelModel

/** Loads the accounts and pushes each result into the accounts state. */
class AccountsPresenter {
    private var listener: AccountsStateListener? = null

    internal fun bind(listener: AccountsStateListener) {
        this.listener = listener
    }

    /** Internal accounts (with the RegDD offer and the utility action), then external accounts. */
    fun loadAccounts(handler: AccountsHandler) {
        // Captured once, so both callbacks report to the listener that was bound when the call was
        // made.
        val listener = listener ?: return
        listener.showLoading()
        listener.resetExternalView(true)
        handler.fetchAccounts(external = false) { model, error ->
            listener.hideLoading()
            if (model == null) {
                // A null model that comes with a null error throws here.
                listener.showCurrentError(error!!)
                return@fetchAccounts
            }
            val viewModel = AccountsViewModel(model)
            // With no favourites and no other accounts, a message takes the place of the list. The
            // RegDD text and the utility widget are still shown if present.
            if (model.favorites.isEmpty() && model.otherAccounts.isEmpty()) {
                listener.showAccountsMessage(viewModel)
            } else {
                listener.showCurrentAccounts(viewModel)
            }
            if (model.regDD != null) listener.showRegDDText(viewModel)
            if (model.widgetUtility != null) listener.showWidgetUtility(viewModel)
        }
        handler.fetchAccounts(external = true) { model, error ->
            when {
                model == null -> listener.showExternalError(error!!)
                model.externalAccounts.isEmpty() -> listener.showExternalMessage(AccountsViewModel(model))
                else -> listener.showExternalAccounts(model)
            }
        }
    }

    /** Turns the card's favourite mark over; its list position is then redrawn, or the error shown. */
    fun toggleFavorite(handler: AccountsHandler, model: IconTitleIconModel) {
        val account = model.card.account
        handler.setFavorite(account.accountId, !account.favorite) { error ->
            val listener = listener ?: return@setFavorite
            if (error == null) {
                // Flipped only on success, so a failure leaves the card's local flag unchanged.
                account.favorite = !account.favorite
                if (model.card.isFavorite) listener.showFavIconIndex(model.position) else listener.showOtherFavIconIndex(model.position)
            } else {
                listener.showFavAccountsError(
                    AccountsResponseModel(message = AccountsResponseModel.MessageModel(LabelModel(error.message))),
                )
            }
        }
    }
}
