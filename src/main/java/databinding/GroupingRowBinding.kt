/*
 * Binds a grouping row, whose root is a ConstraintLayout exposed as groupingRow and returned by
 * getRoot, with its arrow, title and count.
 */
package databinding

import androidx.core.view.ViewCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.banking.R

/** View binding of layout grouping_row. */
class GroupingRowBinding private constructor(
    val groupingRow: ConstraintLayout,
    val arrow: ImageView,
    val title: TextView,
    val count: TextView,
) : ViewBinding {
    override fun getRoot(): View = groupingRow

    companion object {
        /**
         * A root that is not a ConstraintLayout fails the cast; a missing child id throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun bind(root: View) = GroupingRowBinding(
            root as ConstraintLayout,
            ViewCompat.requireViewById(root, R.id.arrow),
            ViewCompat.requireViewById(root, R.id.title),
            ViewCompat.requireViewById(root, R.id.count),
        )
    }
}
