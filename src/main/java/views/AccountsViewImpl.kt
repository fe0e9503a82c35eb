/*
 * Forwards both AccountsView calls to the attached presenter. Until attachPresenter runs, both
 * calls do nothing.
 */
package views

import accounts.IconTitleIconModel
import accountsdata.AccountsHandler
import com.banking.home.controllers.HomePageController
import presenters.AccountsPresenter

/** Hands the home screen's requests to the accounts presenter. */
class AccountsViewImpl(private val controller: HomePageController) : AccountsView {
    private var presenter: AccountsPresenter? = null

    fun attachPresenter(presenter: AccountsPresenter) {
        this.presenter = presenter
    }

    override fun loadAccounts(handler: AccountsHandler) {
        presenter?.loadAccounts(handler)
    }

    override fun toggleFavorite(handler: AccountsHandler, model: IconTitleIconModel) {
        presenter?.toggleFavorite(handler, model)
    }
}
