package accounts

import com.banking.core.models.response.ActionModel

/** An account card's action link, as tapped. */
class ActionUtilityModel(val action: ActionModel)
