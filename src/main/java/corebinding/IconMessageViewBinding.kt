/*
 * Binds icon_message_view: inflate creates the CardView root, finds its four child views once by
 * id and keeps them as fields. The private constructor leaves inflate as the only entry point.
 */
package corebinding

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.banking.R

/** View binding of layout icon_message_view. */
class IconMessageViewBinding private constructor(
    private val rootView: CardView,
    val iconMessageLayout: ConstraintLayout,
    val verticalDivider: View,
    val iconView: ImageView,
    val messageView: TextView,
) : ViewBinding {
    override fun getRoot(): CardView = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): IconMessageViewBinding {
            // Passing false makes inflate return the layout's own root rather than the parent, so
            // it can be cast to CardView and attached by hand.
            val root = inflater.inflate(R.layout.icon_message_view, parent, false) as CardView
            if (attachToParent) parent?.addView(root)
            // requireViewById throws if an id is absent, so a layout missing any of the four views
            // fails here, not later.
            return IconMessageViewBinding(
                root,
                ViewCompat.requireViewById(root, R.id.iconMessageLayout),
                ViewCompat.requireViewById(root, R.id.verticalDivider),
                ViewCompat.requireViewById(root, R.id.iconView),
                ViewCompat.requireViewById(root, R.id.messageView),
            )
        }
    }
}
