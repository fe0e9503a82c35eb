package accounts

import com.banking.accounts.models.AccountCardModel

/** An account card's favourite icon, as tapped: the card and its position in its list. */
class IconTitleIconModel(val card: AccountCardModel, val position: Int)
