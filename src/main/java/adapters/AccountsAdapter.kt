/*
 * Shows each AccountCardModel of a fixed list as a row with its name, balance, an optional action
 * link and a favourite icon. onBindViewHolder fills a recycled CardHolder from the card at its
 * position and sets fresh click listeners, so each listener captures that card. The three
 * callbacks get the card itself, an ActionLinkModel wrapping the link, or a FavoriteIconModel
 * holding the card and its current position.
 */
package adapters

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cardmodels.ActionLinkModel
import cardmodels.FavoriteIconModel
import com.banking.R
import com.banking.accounts.models.AccountCardModel
import com.banking.bankinglibrary.utils.Utils

/**
 * The account cards of one widget list. A card tap, its action link and its favourite icon each go
 * to their own callback.
 */
class AccountsAdapter(
    private val list: List<AccountCardModel>,
    private val onAccountCardSelected: (AccountCardModel) -> Unit,
    private val onActionLinkSelected: (ActionLinkModel) -> Unit,
    private val onFavoriteIconSelected: (FavoriteIconModel) -> Unit,
) : RecyclerView.Adapter<AccountsAdapter.CardHolder>() {

    /**
     * Each lookup throws if accounts_card_row lacks the id, so a layout missing a view fails when
     * the holder is created, not when it is bound.
     */
    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = ViewCompat.requireViewById(view, R.id.accountName)
        val balance: TextView = ViewCompat.requireViewById(view, R.id.accountBalance)
        val actionLink: TextView = ViewCompat.requireViewById(view, R.id.accountActionLink)
        val favoriteIcon: ImageView = ViewCompat.requireViewById(view, R.id.accountFavoriteIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.accounts_card_row, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = list[position]
        val account = card.account
        holder.name.text = account.name
        holder.balance.text = account.balance
        holder.itemView.setOnClickListener { onAccountCardSelected(card) }
        val action = account.actionLink
        // A card without a link hides the link view; its text then becomes null and a tap on it
        // does nothing.
        holder.actionLink.visibility = if (action == null) View.GONE else View.VISIBLE
        holder.actionLink.text = action?.label?.getStringForLocale(Utils.getSupportedLocale())
        holder.actionLink.setOnClickListener { if (action != null) onActionLinkSelected(ActionLinkModel(action)) }
        // The icon and its spoken description show the current state and name the opposite action:
        // a favourite shows the "on" icon and the remove text.
        holder.favoriteIcon.setImageResource(
            if (account.favorite) R.drawable.banking_home_favorite_on else R.drawable.banking_home_favorite_off,
        )
        holder.favoriteIcon.contentDescription = holder.itemView.resources.getString(
            if (account.favorite) R.string.banking_home_favorite_remove else R.string.banking_home_favorite_add,
        )
        holder.favoriteIcon.setOnClickListener {
            // The position is read at tap time, so it follows moves made after binding; it is
            // RecyclerView.NO_POSITION if the row is no longer in the adapter.
            onFavoriteIconSelected(FavoriteIconModel(card, holder.bindingAdapterPosition))
        }
    }
}
