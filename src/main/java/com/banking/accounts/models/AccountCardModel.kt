package com.banking.accounts.models

import com.banking.core.models.response.AccountsResponseModel

/** One account card of a widget list, with the flags of the list it is in. */
class AccountCardModel(
    val account: AccountsResponseModel.AccountFeatureCardModel,
    val groupingVisible: Boolean,
    val isFavorite: Boolean,
)
