/*
 * Streams the app's own windows as video: it draws each visible root view onto a Surface backed by
 * the SurfaceTextureHelper's texture and re-emits the frames that texture produces. A timer whose
 * period follows the fps observable calls captureSnapshot, which locks a hardware canvas, paints
 * the views and posts it. The helper then calls onFrame, which stamps the current rotation and
 * forwards the frame to the CapturerObserver. initialize must precede startCapture, and dispose
 * ends the timer for good; state changes are made while holding this instance's monitor.
 */
package com.zenrolix

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.Surface
import android.view.View
import android.view.inspector.WindowInspector
import com.zenrolix.webrtc.CapturerObserver
import com.zenrolix.webrtc.SurfaceTextureHelper
import com.zenrolix.webrtc.VideoCapturer
import com.zenrolix.webrtc.VideoFrame
import com.zenrolix.webrtc.VideoSink
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

/**
 * A [VideoCapturer] that draws the visible window views onto a surface and forwards
 * the resulting frames to the capturer observer.
 */

internal class WindowFrameCapturer(
    private val logger: LogWriter,
    fpsObservable: Observable<Int>,
    private val res: Resources,
) : VideoSink, VideoCapturer {

    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var surface: Surface? = null
    private var observer: CapturerObserver? = null

    private var width = 0
    private var height = 0
    private var rotation = 0

    private var paused = false
    private var savedOrientation = 0

    /**
     * Period in milliseconds per emitted fps, e.g. 30 gives 1000 / 30 = 33 ms; an fps of 0 throws
     * ArithmeticException, which ends the stream through the error callback.
     */
    private val fpsIntervals = fpsObservable.map { 1000L / it }

    private val frameDrawer = SurfaceViewCapturer()

    /**
     * Starts as an undisposed placeholder, so startCapture is allowed before the first run; once
     * dispose() disposes it, both ticks and startCapture are refused.
     */
    private var disposable: Disposable = Disposable.empty()
    /**
     * Failures count down 3, 2, 1, 0, so the fourth consecutive failure pauses capture; any posted
     * frame resets the count to 3.
     */
    private var retriesLeft = RETRY_COUNT

    private fun captureSnapshot() {
        synchronized(this) {

            if (disposable.isDisposed) return

            try {

                // These throw IllegalStateException before initialize, and the catch below counts
                // that as a failed attempt.
                val surfaceTextureHelper = checkNotNull(this.surfaceTextureHelper)

                val surface = checkNotNull(this.surface)

                val rootViews: List<View> = getVisibleSortedViews(
                    getGlobalWindowViews()
                )

                // If no canvas is returned, the tick draws nothing and retriesLeft stays
                // unchanged.
                surface.lockHardwareCanvas()?.apply {

                    // SRC mode overwrites every pixel, alpha included, so the frame starts opaque
                    // black.
                    clearCanvas(this)

                    // When the orientation differs from the one saved at start, the content is
                    // turned 90 degrees and shifted back by the width to stay on the canvas. The
                    // 270 rotation travels with each frame in onFrame.
                    if (savedOrientation != Configuration.ORIENTATION_UNDEFINED && savedOrientation != res.configuration.orientation) {
                        rotate(90f)
                        // The qualified width is the capture width from changeCaptureFormat; a
                        // plain width inside apply would mean the Canvas's own width.
                        translate(0f, -this@WindowFrameCapturer.width.toFloat())
                        rotation = 270
                    } else {
                        rotation = 0
                    }

                    // Errors reported through this callback are only logged and do not touch
                    // retriesLeft.
                    val onError: (e: Exception) -> Unit = { e ->
                        logger.logVerbose(
                            TAG,
                            "Failed to read SurfaceView content: " + e.message
                        )
                    }

                    try {
                        for (root in rootViews) {
                            frameDrawer.capture(this, root, surfaceTextureHelper.handler, onError)
                        }
                    } finally {
                        // Posting in finally stops the surface from staying locked when drawing a
                        // view throws.
                        surface.unlockCanvasAndPost(this)
                    }
                    retriesLeft = RETRY_COUNT

                }

            } catch (e: Throwable) {

                logger.logError(TAG, "Failed to capture window snapshot, retries left: $retriesLeft", e)
                // Pausing keeps the timer running but skips ticks until resume() or startCapture
                // clears the flag.
                if (retriesLeft < 1) {
                    logger.logInfo(TAG, "Pausing WindowFrameCapturer due too many errors")
                    pause()
                } else {
                    retriesLeft--
                }

            }

        }
    }

    /**
     * Resume capturing views.
     */
    fun resume() = synchronized(this) {
        paused = false
    }

    /**
     * Pause capturing views.
     */
    fun pause() = synchronized(this) {
        paused = true
    }

    private fun ensureNotDisposed() {
        check(!disposable.isDisposed) { "Capturer is disposed." }
    }

    private fun clearCanvas(canvas: Canvas) {
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC)
    }

    @SuppressLint("NewApi")
    private fun getGlobalWindowViews(): List<View> {
        return WindowInspector.getGlobalWindowViews()
    }

    private fun getWindowManagerViews(): List<View> {
        val wmgClass = Class.forName("android.view.WindowManagerGlobal")
        val wmg = wmgClass.getMethod("getInstance").invoke(null)
        val viewsField: Field = wmgClass.getDeclaredField("mViews")
        viewsField.isAccessible = true
        val views: Any? = viewsField.get(wmg)
        return when (views) {
            is List<*> -> {
                @Suppress("UNCHECKED_CAST")
                views as List<View>
            }

            is Array<*> -> {
                @Suppress("UNCHECKED_CAST")
                views as Array<View>
                listOf(*views)
            }

            else -> {
                ArrayList()
            }
        }
    }

    /**
     * Sorts opaque ColorDrawable backgrounds before the others, then stably by ascending
     * elevation; e.g. [0 translucent, 0 opaque, 8] becomes [0 opaque, 0 translucent, 8], so the
     * highest elevation is drawn last.
     */
    private fun getVisibleSortedViews(rootViews: List<View>): List<View> {
        return rootViews.filter {
            it.visibility == View.VISIBLE
        }.sortedWith { a, b ->
            compareValues(
                Color.alpha((a.background as? ColorDrawable)?.color ?: 0) < 255,
                Color.alpha((b.background as? ColorDrawable)?.color ?: 0) < 255
            )
        }.sortedWith { a, b ->
            compareValues(
                a.elevation,
                b.elevation
            )
        }
    }

    private fun startPushing(scheduler: Scheduler = AndroidSchedulers.mainThread()) {

        val timerTick = { interval: Long ->
            Observable.interval(
                interval,
                TimeUnit.MILLISECONDS,
                scheduler
            )
        }

        // Disposing the previous subscription first keeps repeated startCapture calls from
        // stacking timers.
        disposable.dispose()
        // switchMap drops the old timer whenever a new fps arrives, so one interval drives
        // capture, on the main thread by default.
        disposable = fpsIntervals
            .switchMap { interval ->
                timerTick(interval)
            }
            .filter {
                !paused
            }.doOnNext {
                captureSnapshot()
            }
            .ignoreElements()
            .subscribe({
                logger.logWarning(TAG, "WindowFrameCapturer observable completed")
            }, { err ->
                logger.logError(TAG, "Error in  WindowFrameCapturer observable", err)
            })

    }

    override fun isScreencast(): Boolean = false

    override fun initialize(
        surfaceTextureHelper: SurfaceTextureHelper,
        context: Context,
        observer: CapturerObserver
    ) = synchronized(this) {
        this.surfaceTextureHelper = surfaceTextureHelper
        this.observer = observer
        // Anything posted to this Surface returns as a frame through onFrame once the helper is
        // listening.
        this.surface = Surface(surfaceTextureHelper.surfaceTexture)
    }

    /**
     * Rewraps the buffer with the latest snapshot's rotation, 0 or 270, and keeps its timestamp;
     * null frames are dropped.
     */
    override fun onFrame(videoFrame: VideoFrame?) {
        videoFrame?.let {
            observer?.onFrameCaptured(
                VideoFrame(
                    it.buffer,
                    rotation,
                    it.timestampNs
                )
            )
        }
    }

    override fun changeCaptureFormat(
        width: Int,
        height: Int,
        framerate: Int,
    ) = synchronized(this) {
        // framerate is ignored here because the period comes from fpsObservable.
        if (this.width != width || this.height != height) {
            surfaceTextureHelper?.setTextureSize(width, height)
            this.width = width
            this.height = height
        }
    }

    override fun startCapture(
        width: Int,
        height: Int,
        framerate: Int,
    ) = synchronized(this) {
        ensureNotDisposed()
        checkNotNull(surfaceTextureHelper) {
            "BitmapFrameCapturer must be initialized before calling startCapture."
        }

        // This orientation is the reference that captureSnapshot compares against to decide
        // whether to rotate.
        savedOrientation = res.configuration.orientation

        observer?.onCapturerStarted(true)
        surfaceTextureHelper?.startListening(this)
        changeCaptureFormat(width, height, framerate)
        startPushing()
        paused = false
    }

    override fun stopCapture() = synchronized(this) {
        // The timer keeps running; only dispose ends the subscription.
        surfaceTextureHelper?.stopListening()
        observer?.onCapturerStopped()
        paused = true
    }

    override fun dispose() = synchronized(this) {
        // The guard makes a second dispose a no-op.
        if (!disposable.isDisposed) {
            stopCapture()
            surface?.release()
            disposable.dispose()
        }
    }

    private companion object {
        const val TAG = "Acme:Medra:WindowVideo"
        const val RETRY_COUNT = 3
    }

}
