/*
 * Draws a circular avatar bitmap with a random, partly transparent fill and optional white text
 * centred on it, and separately wraps any bitmap in a circular drawable. The two functions share
 * no state, so a caller may pass the first one's result into the second.
 */
package app.webbridge

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import java.security.SecureRandom
import java.util.Random

object AvatarFactory {

    fun createCircleAvatar(diameterDP: Float, text: String?): Bitmap {

        val random: Random = SecureRandom()
        val r = random.nextInt(256)
        val g = random.nextInt(256)
        val b = random.nextInt(256)
        // Alpha 100 of 255 keeps the fill translucent, and SecureRandom gives a new colour on each
        // call.
        val backgroundColor = Color.argb(100, r, g, b)

        // Converts dp to pixels with densityDpi / 160; for example, 40dp at 480 dpi gives 120px,
        // so the radius is 60.
        val diameter = diameterDP * (Resources.getSystem().displayMetrics.densityDpi / 160f)
        val radius = diameter / 2
        val bitmap = Bitmap.createBitmap(diameter.toInt(), diameter.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        canvas.drawARGB(0, 0, 0, 0)
        val rectPaint = Paint()
        rectPaint.setAntiAlias(true)
        rectPaint.setColor(backgroundColor)
        canvas.drawCircle(radius, radius, radius, rectPaint)

        if (text != null && text.isNotEmpty()) {
            val textPaint = Paint()
            textPaint.setColor(Color.WHITE)
            textPaint.setAntiAlias(true)
            // Text size equals the diameter, and subtracting the measured bounds' centre below
            // places the glyphs' centre on the circle's centre.
            textPaint.setTextSize(radius * 2)
            val bounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, bounds)
            canvas.drawText(text, radius - bounds.exactCenterX(), radius - bounds.exactCenterY(), textPaint)
        }

        return bitmap
    }

    fun createRoundedDrawable(resources: Resources, bitmap: Bitmap): RoundedBitmapDrawable {
        val drawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
        drawable.isCircular = true
        return drawable
    }
}
