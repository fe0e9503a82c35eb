/*
 * Inflates the loading-view layout and binds its two shimmer containers; the binding's root is the
 * layout's top view.
 */
package databinding

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.banking.R
import com.facebook.shimmer.ShimmerFrameLayout

/** View binding of layout accounts_widget_loading_view. */
class AccountsWidgetLoadingViewBinding private constructor(
    private val rootView: View,
    val firstShimmer: ShimmerFrameLayout,
    val secondShimmer: ShimmerFrameLayout,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountsWidgetLoadingViewBinding {
            // Inflated unattached, so parent only supplies layout params; a true attachToParent
            // adds root afterwards and is ignored when parent is null.
            val root = inflater.inflate(R.layout.accounts_widget_loading_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return AccountsWidgetLoadingViewBinding(root, ViewCompat.requireViewById(root, R.id.firstShimmer), ViewCompat.requireViewById(root, R.id.secondShimmer))
        }
    }
}
