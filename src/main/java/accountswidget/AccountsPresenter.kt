package accountswidget

import accountsdata.AccountsHandler
import android.content.Intent
import android.net.Uri
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.core.models.response.ActionModel
import com.banking.home.controllers.HomePageController

/** What the accounts widget's taps open, and the data handler the widget's accounts come from. */
class AccountsPresenter(private val controller: HomePageController) {
    var handler: AccountsHandler? = null
        private set

    fun attachHandler(handler: AccountsHandler) {
        this.handler = handler
    }

    /** Opens the address of an action (a card's action link or the utility card). */
    fun openAction(action: ActionModel) {
        val url = action.url ?: return
        controller.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Opens the account's details. */
    fun openAccount(card: AccountCardModel) {
        controller.startActivity(
            Intent(controller, AccountDetailActivity::class.java).putExtra(EXTRA_ACCOUNT_ID, card.account.accountId),
        )
    }

    companion object {
        const val EXTRA_ACCOUNT_ID = "accountId"
    }
}
