package geometry

import android.graphics.Point
import kotlin.math.acos
import kotlin.math.hypot

/** The four corners of the check found in the camera frame, in view coordinates (0, 0 when not found). */
class CornerPoints {
    private val topLeft = Point()
    private val topRight = Point()
    private val bottomLeft = Point()
    private val bottomRight = Point()

    fun topLeft(): Point = topLeft

    fun topRight(): Point = topRight

    fun bottomLeft(): Point = bottomLeft

    fun bottomRight(): Point = bottomRight

    companion object {
        /** The angle at [p], in degrees, between the lines from [p] to [a] and from [p] to [b]; 0 when a line has no length. */
        fun angle(p: Point, a: Point, b: Point): Double {
            val ax = (a.x - p.x).toDouble()
            val ay = (a.y - p.y).toDouble()
            val bx = (b.x - p.x).toDouble()
            val by = (b.y - p.y).toDouble()
            val lengths = hypot(ax, ay) * hypot(bx, by)
            if (lengths == 0.0) return 0.0
            return Math.toDegrees(acos(((ax * bx + ay * by) / lengths).coerceIn(-1.0, 1.0)))
        }
    }
}
