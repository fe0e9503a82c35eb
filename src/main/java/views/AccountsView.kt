package views

import accounts.IconTitleIconModel
import accountsdata.AccountsHandler

/** The accounts widget's side of the accounts state: what the home screen asks of it. */
interface AccountsView {
    fun loadAccounts(handler: AccountsHandler)

    fun toggleFavorite(handler: AccountsHandler, model: IconTitleIconModel)
}
