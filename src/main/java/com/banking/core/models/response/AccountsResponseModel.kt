package com.banking.core.models.response

/**
 * Accounts as the backend answers them: the internal answer fills favorites and otherAccounts, the
 * external one externalAccounts. Every field has a default, so Gson leaves absent ones at it.
 */
data class AccountsResponseModel(
    val favorites: List<AccountFeatureCardModel> = emptyList(),
    val otherAccounts: List<AccountFeatureCardModel> = emptyList(),
    val externalAccounts: List<AccountFeatureCardModel> = emptyList(),
    val groupingVisible: Boolean = false,
    val groupingLabel: LabelModel? = null,
    val message: MessageModel? = null,
    val regDD: LabelModel? = null,
    val widgetUtility: ActionModel? = null,
) {
    /** One account card. */
    data class AccountFeatureCardModel(
        val accountId: String = "",
        val name: String = "",
        val balance: String = "",
        var favorite: Boolean = false,
        val actionLink: ActionModel? = null,
    )

    data class MessageModel(val label: LabelModel? = null)
}
