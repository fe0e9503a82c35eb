package viewutils

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object ViewHelper {
    /** A vertical list that scrolls with the page around it. */
    @JvmStatic
    fun setupRecyclerView(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
    }

    /** Applies the set cloned from a row back to that row. */
    @JvmStatic
    fun applyConstraints(constraintSet: ConstraintSet, row: ConstraintLayout, parent: View) {
        constraintSet.applyTo(row)
    }
}
