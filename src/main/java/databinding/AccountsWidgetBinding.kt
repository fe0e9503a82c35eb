/*
 * Inflates the accounts widget layout and binds its views to typed fields in one step. The other
 * and external sections are found by id and handed to their own bind methods, which bind their
 * grouping rows, so one inflate call yields the whole nested set of bindings. Every lookup uses
 * requireViewById, so a missing id throws IllegalArgumentException during inflate.
 */
package databinding

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.banking.R
import com.banking.accounts.ui.AccountsWidgetLoadingView
import com.banking.accounts.ui.TextCardView
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView

/** View binding of layout accounts_widget. */
class AccountsWidgetBinding private constructor(
    private val rootView: View,
    val accountsLoadingView: AccountsWidgetLoadingView,
    val verticalIconTitleDescriptionView: VerticalIconTitleDescriptionView,
    val favoriteAccountsList: RecyclerView,
    val otherSection: AccountsOtherSectionBinding,
    val regDDTextCardView: TextCardView,
    val externalSection: AccountsExternalSectionBinding,
    val utilityContainer: FrameLayout,
    val utilityCardView: TextCardView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountsWidgetBinding {
            // Inflating without attaching still lets parent supply the root's layout params; the
            // root is added by hand on the next line.
            val root = inflater.inflate(R.layout.accounts_widget, parent, false)
            // With a null parent, attachToParent has no effect and the root stays detached.
            if (attachToParent) parent?.addView(root)
            return AccountsWidgetBinding(
                root,
                ViewCompat.requireViewById(root, R.id.accountsLoadingView),
                ViewCompat.requireViewById(root, R.id.verticalIconTitleDescriptionView),
                ViewCompat.requireViewById(root, R.id.favoriteAccountsList),
                AccountsOtherSectionBinding.bind(ViewCompat.requireViewById(root, R.id.otherSection)),
                ViewCompat.requireViewById(root, R.id.regDDTextCardView),
                AccountsExternalSectionBinding.bind(ViewCompat.requireViewById(root, R.id.externalSection)),
                ViewCompat.requireViewById(root, R.id.utilityContainer),
                ViewCompat.requireViewById(root, R.id.utilityCardView),
            )
        }
    }
}
