/*
 * Requests the home data and posts either its toolbar action or a fixed error item to the attached
 * state manager. Call attachStateManager first, or the result is dropped.
 */
package toolbardata

import com.banking.R
import com.banking.bankinglibrary.utils.BackendClient
import com.banking.home.controllers.HomePageStateManager
import com.banking.home.ui.HomePageToolbar
import com.google.gson.Gson
import homedata.HomeDataModel

/** Fetches the home screen's data and posts its toolbar action, or the error item, to the state. */
class ToolbarHandler {
    private var stateManager: HomePageStateManager? = null

    fun attachStateManager(stateManager: HomePageStateManager) {
        this.stateManager = stateManager
    }

    fun load() {
        BackendClient.get("home") { status, body ->
            val action = if (status == 200) Gson().fromJson(body, HomeDataModel::class.java).toolbarAction else null
            if (action != null) {
                stateManager?.toolbarAction?.value = action
            } else {
                stateManager?.toolbarError?.value =
                    HomePageToolbar.ToolbarItem(R.string.banking_home_toolbar_error, R.drawable.error_icon)
            }
        }
    }
}
