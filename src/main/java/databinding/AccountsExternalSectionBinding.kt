/*
 * Binds the views of an already inflated external-accounts section to typed fields.
 * AccountsWidgetBinding calls bind with the section's root, which it finds by id. The grouping row
 * inside is bound in turn through GroupingRowBinding.bind.
 */
package databinding

import androidx.core.view.ViewCompat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.banking.R
import com.banking.accounts.ui.AccountsWidgetLoadingView
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView

/** View binding of layout accounts_external_section (external accounts under their grouping row). */
class AccountsExternalSectionBinding private constructor(
    private val rootView: View,
    val externalAccountsGroupingRow: GroupingRowBinding,
    val externalAccountsWidgetLoadingView: AccountsWidgetLoadingView,
    val externalVerticalIconTitleDescriptionView: VerticalIconTitleDescriptionView,
    val externalAccountsList: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Each requireViewById throws IllegalArgumentException when root has no view with that id,
         * so a layout missing any of the four children fails here rather than later.
         */
        @JvmStatic
        fun bind(root: View) = AccountsExternalSectionBinding(
            root,
            GroupingRowBinding.bind(ViewCompat.requireViewById(root, R.id.externalAccountsGroupingRow)),
            ViewCompat.requireViewById(root, R.id.externalAccountsWidgetLoadingView),
            ViewCompat.requireViewById(root, R.id.externalVerticalIconTitleDescriptionView),
            ViewCompat.requireViewById(root, R.id.externalAccountsList),
        )
    }
}
