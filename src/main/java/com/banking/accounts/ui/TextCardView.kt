/*
 * A card built entirely in code: a white background with a thin grey stroke, holding one padded
 * full-width TextView. bind sets the text, its pixel size and its colour from a TextCardModel; the
 * other setters adjust gravity, corners and the tap action separately, in any order.
 */
package com.banking.accounts.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import cardmodels.TextCardModel
import com.banking.core.models.response.ActionModel

/** A card that shows one text; a tap hands its action to a callback. */
class TextCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val card = GradientDrawable().also {
        it.setColor(Color.WHITE)
        // The stroke width is one density unit in pixels, truncated; for example, density 2.75
        // gives 2 px.
        it.setStroke((resources.displayMetrics.density).toInt(), Color.LTGRAY)
        background = it
    }

    private val textView = TextView(context).also {
        val padding = (16 * resources.displayMetrics.density).toInt()
        it.setPadding(padding, padding, padding, padding)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(model: TextCardModel) {
        textView.text = model.text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.sizePx)
        textView.setTextColor(model.color)
    }

    fun setTextGravity(gravity: Int) {
        textView.gravity = gravity
    }

    fun setCardCornerShapeAppearance(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        // GradientDrawable takes an x and a y radius for each corner, clockwise from top-left, so
        // each value is doubled to give circular corners.
        card.cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    }

    fun setCardViewOnClickListener(action: ActionModel, onSelected: (ActionModel) -> Unit) {
        setOnClickListener { onSelected(action) }
    }
}
