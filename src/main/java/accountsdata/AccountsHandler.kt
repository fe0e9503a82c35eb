package accountsdata

import com.banking.bankinglibrary.utils.BackendClient
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.models.response.ErrorResponse
import com.banking.home.controllers.HomePageStateManager
import com.google.gson.Gson
import com.google.gson.JsonObject

/** The home screen's accounts data: the backend's internal and external accounts and favourites. */
class AccountsHandler {
    private var stateManager: HomePageStateManager? = null

    fun attachStateManager(stateManager: HomePageStateManager) {
        this.stateManager = stateManager
    }

    /** Answers on the main thread with the accounts, or with the error the backend gave. */
    fun fetchAccounts(external: Boolean, onResult: (AccountsResponseModel?, ErrorResponse?) -> Unit) {
        BackendClient.get(if (external) "accounts/external" else "accounts") { status, body ->
            if (status == 200) {
                onResult(Gson().fromJson(body, AccountsResponseModel::class.java), null)
            } else {
                onResult(null, error(status, body))
            }
        }
    }

    /** Marks an account as favourite or not; answers null on success. */
    fun setFavorite(accountId: String, favorite: Boolean, onResult: (ErrorResponse?) -> Unit) {
        val request = JsonObject()
        request.addProperty("accountId", accountId)
        request.addProperty("favorite", favorite)
        BackendClient.post("accounts/favorite", request) { status, body ->
            onResult(if (status == 200) null else error(status, body))
        }
    }

    private fun error(status: Int, body: JsonObject) =
        ErrorResponse(status, body.get("error")?.takeIf { it.isJsonPrimitive }?.asString)
}
