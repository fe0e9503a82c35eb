package accounts

import com.banking.core.models.response.AccountsResponseModel

/** The internal accounts answer as the accounts state hands it to the home screen. */
class AccountsViewModel(val accounts: AccountsResponseModel)
