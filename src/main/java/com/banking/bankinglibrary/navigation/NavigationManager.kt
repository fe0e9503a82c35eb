package com.banking.bankinglibrary.navigation

import android.app.Activity
import android.content.Intent
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.MoreActivity
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.utils.FeatureRouter
import com.banking.bankinglibrary.utils.Utils
import com.banking.nydig.flow.trade.controller.CryptoTradeController
import bottomnav.BottomNavHelper
import config.ConfigLoader

/** The bottom navigation items of the institution's configuration and the way to each feature. */
object NavigationManager {
    /** The last navigation; the screen it opens reads its item. */
    @JvmStatic
    var currentState: NavigationState? = null

    fun getBottomNavItems(): List<Item> =
        ConfigLoader.load(FISpecificConfiguration::class.java)?.navigation ?: emptyList()

    fun findItemByPosition(position: String): Item? = getBottomNavItems().getOrNull(position.toIntOrNull() ?: -1)

    fun findItemById(id: String): Item? = getBottomNavItems().firstOrNull { it.featureId.equals(id, true) }

    fun getNavItemIndex(navItem: StaticNavigationItem): Int =
        getBottomNavItems().indexOfFirst { it.featureId.equals(navItem.id, true) }

    fun getNavItemIndexByTitle(title: String?): Int = getBottomNavItems().indexOfFirst { it.fetchLabel() == title }

    /** The screen of a feature; null for a feature that has no screen in this app. */
    fun getDestination(item: Item): Class<out Activity>? = when {
        item.featureId.equals(StaticNavigationItem.ACCOUNTS.id, true) -> FeatureRouter.accountsActivity
        item.featureId.equals(StaticNavigationItem.MESSAGES.id, true) -> MessagesActivity::class.java
        item.featureId.equals(StaticNavigationItem.NYDIG.id, true) -> CryptoTradeController::class.java
        item.featureId.equals(StaticNavigationItem.MORE.id, true) -> MoreActivity::class.java
        else -> null
    }

    /** Opens the state's destination with its item selected in the bottom navigation. */
    fun navigate(state: NavigationState) {
        currentState = state
        val destination = state.destination ?: return
        val item = state.item
        Utils.setCurrentFeatureId(item?.featureId)
        // More stays selected, for the screens opened from it, until another feature opens.
        BottomNavHelper.setMoreSelected(item?.featureId.equals(StaticNavigationItem.MORE.id, true))
        val intent = Intent(state.activity, destination)
        intent.putExtra("BOTTOM_NAV_SELECTION_ID", getBottomNavItems().indexOf(item))
        // The trade screen shows its speedbump when entered from the bottom navigation.
        if (item?.featureId.equals(StaticNavigationItem.NYDIG.id, true)) intent.putExtra("should-show-speedbump", true)
        state.activity.startActivity(intent)
    }
}
