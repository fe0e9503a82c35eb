/*
 * A card-style message row that shows an icon, optional text and a background color, all read from
 * an IconMessageModel. The constructor inflates the layout once and applies its constraints.
 * showMessage also hides the vertical divider, while updateMessage changes only the icon, text and
 * color.
 */
package com.banking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import corebinding.IconMessageViewBinding
import coremodels.IconMessageModel
import coreutils.ConstraintSetHelper

class IconMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    val binding: IconMessageViewBinding

    init {
        // Passing attachToParent as true adds the inflated views to this layout at once.
        binding = IconMessageViewBinding.inflate(LayoutInflater.from(context), this, true)

        // Constraint set built from the inner message layout
        val constraintSet = ConstraintSet()
        // Cloning copies the inner layout's inflated constraints, so the helper starts from them
        // instead of an empty set.
        constraintSet.clone(binding.iconMessageLayout)
        ConstraintSetHelper.applyConstraints(constraintSet, binding.iconMessageLayout, this)
    }

    fun showMessage(iconMessageModel: IconMessageModel) {
        this.binding.verticalDivider.visibility = GONE
        this.binding.iconView.setBackgroundResource(iconMessageModel.iconRes())

        // A null message keeps the text already shown rather than clearing it.
        iconMessageModel.message()?.let { title -> binding.messageView.text = title }

        binding.root.setCardBackgroundColor(ContextCompat.getColor(context, iconMessageModel.backgroundColorRes()))
    }

    /**
     * This is the same as showMessage, except that the divider's visibility is left as it was.
     */
    fun updateMessage(iconMessageModel: IconMessageModel) {
        this.binding.iconView.setBackgroundResource(iconMessageModel.iconRes())

        iconMessageModel.message()?.let { title -> binding.messageView.text = title }

        binding.root.setCardBackgroundColor(ContextCompat.getColor(context, iconMessageModel.backgroundColorRes()))
    }

    /**
     * This changes only the divider's color, so the divider stays hidden after showMessage.
     */
    fun setVerticalDividerColor(colorResID: Int) {
        binding.verticalDivider.setBackgroundColor(ContextCompat.getColor(context, colorResID))
    }
}
