/*
 * Binds an inflated other-accounts section: its account list, and its grouping row, which is bound
 * through GroupingRowBinding.
 */
package databinding

import androidx.core.view.ViewCompat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.banking.R

/** View binding of layout accounts_other_section (the other accounts under their grouping row). */
class AccountsOtherSectionBinding private constructor(
    private val rootView: View,
    val otherAccountsGroupingRow: GroupingRowBinding,
    val otherAccountsList: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Throws IllegalArgumentException when either child id is missing under root.
         */
        @JvmStatic
        fun bind(root: View) = AccountsOtherSectionBinding(
            root,
            GroupingRowBinding.bind(ViewCompat.requireViewById(root, R.id.otherAccountsGroupingRow)),
            ViewCompat.requireViewById(root, R.id.otherAccountsList),
        )
    }
}
