package coreutils

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

object ConstraintSetHelper {
    /** Applies the set cloned from a layout back to that layout. */
    @JvmStatic
    fun applyConstraints(constraintSet: ConstraintSet, layout: ConstraintLayout, parent: View) {
        constraintSet.applyTo(layout)
    }
}
