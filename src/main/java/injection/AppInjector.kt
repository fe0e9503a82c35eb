/*
 * Wires a crypto trade controller to its state manager, interactor and router.
 */
package injection

import androidx.lifecycle.ViewModelProvider
import com.banking.nydig.flow.trade.controller.CryptoTradeController
import interactors.CryptoTradeInteractor
import routing.AccountsTradeRouter
import statemanager.CryptoTradeStateManager

/** Hands the crypto trade screen its interactor, its router and its state manager. */
object AppInjector {
    fun inject(controller: CryptoTradeController) {
        // Scoped to the controller's ViewModelStore, so a recreated controller gets the same state
        // manager and reuses the interactor stored on it.
        val stateManager = ViewModelProvider(controller)[CryptoTradeStateManager::class.java]
        val interactor = stateManager.interactor ?: CryptoTradeInteractor(stateManager).also { stateManager.interactor = it }
        controller.interactor = interactor
        controller.routerInterface = AccountsTradeRouter
        controller.observeStateManager(stateManager)
    }
}
