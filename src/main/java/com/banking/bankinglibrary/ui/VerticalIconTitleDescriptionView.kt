/*
 * Inflates the vertical icon, title and description layout into this card and binds an
 * IconTitleDescription model to it. bind sets the icon and description, and hides the title when
 * the model has no title resource. The corner and padding helpers let callers restyle the card and
 * its inner root. The views are looked up at construction, so the layout must contain all four ids
 * or requireViewById throws.
 */
package com.banking.bankinglibrary.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.banking.R
import com.banking.bankinglibrary.utils.IconTitleDescription
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.ShapeAppearanceModel

/** A card with an icon above a title and a description, used for messages and errors. */
class VerticalIconTitleDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialCardView(context, attrs) {
    /**
     * With this card as parent, inflate attaches the layout and returns the card, so the root is
     * then found inside it by id.
     */
    private val root: View = inflate(context, R.layout.vertical_icon_title_description, this)
        .requireViewById(R.id.verticalIconTitleDescriptionRoot)
    val icon: ImageView = requireViewById(R.id.verticalIconTitleDescriptionIcon)
    val title: TextView = requireViewById(R.id.verticalIconTitleDescriptionTitle)
    val description: TextView = requireViewById(R.id.verticalIconTitleDescriptionText)

    fun bind(model: IconTitleDescription) = bind(model, true)

    /** Binds the model; a description is read out after the title unless [separateDescription] is off. */
    fun bind(model: IconTitleDescription, separateDescription: Boolean) {
        icon.setImageResource(model.drawableRes)
        title.visibility = if (model.titleRes != null) View.VISIBLE else View.GONE
        // Without a title resource, setText is skipped, so the title keeps any earlier text but
        // stays GONE.
        model.titleRes?.let { title.setText(it) }
        description.text = model.text
        // With separateDescription off, the root gets one combined label. For example, title
        // "Error" and text "Try again" give "Error. Try again", and a missing title leaves just
        // the text. Null removes the combined label.
        root.contentDescription = if (separateDescription) null else listOfNotNull(title.text.takeIf { model.titleRes != null }, model.text).joinToString(". ")
    }

    /**
     * Builds a fresh shape model, so any earlier corner settings are replaced rather than merged.
     */
    fun setCardCornerShapeAppearance(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setTopLeftCornerSize(topLeft).setTopRightCornerSize(topRight)
            .setBottomRightCornerSize(bottomRight).setBottomLeftCornerSize(bottomLeft).build()
    }

    /**
     * Pads the inner root rather than the card, so the card's own padding is unchanged.
     */
    fun setPaddingToRootView(left: Int, top: Int, right: Int, bottom: Int) {
        root.setPadding(left, top, right, bottom)
    }
}
