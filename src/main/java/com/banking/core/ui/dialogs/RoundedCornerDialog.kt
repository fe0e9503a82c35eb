/*
 * newInstance puts every value into the arguments bundle, so the dialog can be rebuilt from it
 * after recreation, and onCreateView reads the values back to fill the layout. The listener is a
 * plain field, not part of the bundle, so a recreated dialog has none until it is set again. Since
 * the dialog cannot be cancelled, only an action button closes it.
 */
package com.banking.core.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.banking.R
import listeners.DialogActionListener

/**
 * A dialog on a rounded card: an optional icon, a title, a text and one or two actions. Its
 * listener hears 1 for the positive action and 0 for the negative one.
 */
class RoundedCornerDialog : DialogFragment() {
    private var dialogListener: DialogActionListener? = null

    fun setDialogListener(listener: DialogActionListener?) {
        dialogListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.rounded_corner_dialog, container, false)
        val args = requireArguments()
        val icon = view.requireViewById<ImageView>(R.id.roundedCornerDialogIcon)
        val iconRes = args.getInt(ICON)
        // An icon of 0 means no icon: the image is hidden and the size is ignored.
        if (iconRes != 0) {
            icon.setImageResource(iconRes)
            val size = args.getInt(ICON_SIZE)
            // iconSizeRes is a dimension resource id, not pixels. A size of 0 keeps the layout's
            // size; otherwise width and height both become that dimension's pixel value.
            if (size != 0) {
                val px = resources.getDimensionPixelSize(size)
                icon.layoutParams = icon.layoutParams.apply { width = px; height = px }
            }
        } else {
            icon.visibility = View.GONE
        }
        view.requireViewById<TextView>(R.id.roundedCornerDialogTitle).text = args.getString(TITLE)
        view.requireViewById<TextView>(R.id.roundedCornerDialogBody).text = args.getString(BODY)
        bindAction(view.requireViewById(R.id.roundedCornerDialogPositive), args.getString(POSITIVE), 1)
        bindAction(view.requireViewById(R.id.roundedCornerDialogNegative), args.getString(NEGATIVE), 0)
        return view
    }

    private fun bindAction(button: Button, label: String?, index: Int) {
        // A null label hides the button, so passing only positive gives a one-button dialog. With
        // both labels null no button shows, and because the dialog is not cancelable the user
        // cannot close it.
        if (label == null) {
            button.visibility = View.GONE
            return
        }
        button.text = label
        button.setOnClickListener {
            // Dismissal is requested first, so the listener runs after the dialog has begun
            // closing.
            dismiss()
            dialogListener?.onDialogClosed(index)
        }
    }

    companion object {
        const val TAG = "RoundedCornerDialog"
        private const val ICON = "icon"
        private const val ICON_SIZE = "icon-size"
        private const val TITLE = "title"
        private const val BODY = "body"
        private const val POSITIVE = "positive"
        private const val NEGATIVE = "negative"

        fun newInstance(
            iconRes: Int, iconSizeRes: Int, title: String?, body: String?,
            positive: String?, negative: String?,
        ) = RoundedCornerDialog().apply {
            arguments = bundleOf(ICON to iconRes, ICON_SIZE to iconSizeRes, TITLE to title, BODY to body,
                POSITIVE to positive, NEGATIVE to negative)
            isCancelable = false
        }
    }
}
