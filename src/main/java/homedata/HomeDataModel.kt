package homedata

import com.banking.core.models.response.ActionModel

/** The home screen's own data: the toolbar's greeting and its action. */
data class HomeDataModel(val greeting: String? = null, val toolbarAction: ActionModel? = null)
