/*
 * Renders a view tree into a Canvas at its on-screen positions, and adds SurfaceView content by
 * PixelCopy, since View.draw does not include it. A Phaser counts outstanding copies, so capture
 * returns only after every copy callback has run on the given handler.
 */
package com.zenrolix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.Phaser

internal class SurfaceViewCapturer {
    /**
     * Starts with one party, the capturing thread; each copy registers another party and
     * deregisters in its callback, so the phase advances only after all copies report.
     */
    private val pendingCopies = Phaser(1)
    /**
     * A reused buffer for getLocationOnScreen, locked because bitmaps are drawn on the handler
     * thread while the view is drawn on the caller's thread.
     */
    private val locationOnScreen = IntArray(2)
    private val surfaceViews = ArrayList<SurfaceView>()

    fun capture(canvas: Canvas, view: View, handler: Handler, onErrorCallback: (Exception) -> Unit) {
        drawViewOnCanvas(canvas, view)
        copySurfaces(canvas, findSurfaceViews(view), handler, onErrorCallback)
    }

    private fun drawViewOnCanvas(canvas: Canvas, view: View) {
        // A view that is not laid out has no valid size or position, so it is not drawn, but its
        // SurfaceViews are still searched.
        if (!androidx.core.view.ViewCompat.isLaidOut(view)) {
            return
        }
        synchronized(locationOnScreen) {
            view.getLocationOnScreen(locationOnScreen)
            // Translating by the screen offset, for example (0, 63), places the view where it
            // appears on screen; the reverse translate restores the canvas.
            canvas.translate(locationOnScreen[0].toFloat(), locationOnScreen[1].toFloat())
            view.draw(canvas)
            canvas.translate(-locationOnScreen[0].toFloat(), -locationOnScreen[1].toFloat())
        }
    }

    /**
     * Callbacks are posted to handler, so handler must run on a thread other than the caller's, or
     * the final wait can never be released.
     */
    private fun copySurfaces(canvas: Canvas, list: List<SurfaceView>, handler: Handler, onErrorCallback: (Exception) -> Unit) {
        if (list.isEmpty()) {
            return
        }
        for (surface in list) {
            // Surfaces that fail these checks are skipped without registering, since createBitmap
            // rejects a zero width or height.
            if (surface.width > 0 &&
                surface.height > 0 &&
                surface.holder.surface.isValid
            ) {
                pendingCopies.register()
                requestPixelCopy(surface, handler) { result, bitmap ->
                    when {
                        result == PixelCopy.SUCCESS && bitmap != null -> {
                            canvas.drawBitmapAt(bitmap, surface)
                        }

                        result == PixelCopy.ERROR_SOURCE_NO_DATA -> {
                            // No data to draw to bitmap. Skip this surface.
                        }

                        else -> {
                            // After reporting the error, the callback still deregisters below, so
                            // one failed surface does not stall the capture.
                            onErrorCallback.invoke(RuntimeException("Failed to read SurfaceView content. Error code: $result"))
                        }
                    }
                    pendingCopies.arriveAndDeregister()
                }
            }
        }
        // Blocks until every requested pixel copy has reported back
        pendingCopies.arriveAndAwaitAdvance()
    }

    private fun Canvas.drawBitmapAt(bitmap: Bitmap, view: View) {
        synchronized(locationOnScreen) {
            view.getLocationOnScreen(locationOnScreen)
            drawBitmap(bitmap, locationOnScreen[0].toFloat(), locationOnScreen[1].toFloat(), null)
            // The bitmap is recycled right after drawing, so it cannot be used after this point.
            bitmap.recycle()
        }
    }

    private fun requestPixelCopy(view: SurfaceView, handler: Handler, callback: (Int, Bitmap?) -> Unit) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(view, bitmap, { callback(it, bitmap) }, handler)
    }

    private fun findSurfaceViews(rootView: View): List<SurfaceView> {
        // The shared list is cleared and refilled on each call, so the next capture overwrites the
        // returned list.
        surfaceViews.clear()
        collectSurfaceViews(rootView, surfaceViews)
        return surfaceViews
    }

    private fun collectSurfaceViews(view: View, list: ArrayList<SurfaceView>) {
        if (view is SurfaceView) {
            list.add(view)
        } else if (view is ViewGroup) {
            repeat(view.childCount) {
                collectSurfaceViews(view.getChildAt(it), list)
            }
        }
    }
}
