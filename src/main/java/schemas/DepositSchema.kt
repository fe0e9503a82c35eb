package schemas

/** The accounts state's payload: the accounts view model under the name the state manager uses. */
typealias DepositSchema = accounts.AccountsViewModel
