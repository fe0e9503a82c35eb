/*
 * Draws capture guidance over a camera preview and decides when a picture is taken. Detection code
 * feeds corner points, a light level and a focus score through updateCorners, which smooths the
 * corners and schedules a redraw. onDraw then updates the status icons, tests whether the four
 * corners sit outside an inner guide rectangle at near-right angles, and shades the frame around
 * the detected quadrilateral. In automatic mode (0), a stable, well-lit, in-focus, framed document
 * arms a CountdownTimer that is handed the deposit listener; in manual mode (1), a short tap
 * inside the frame takes the picture. The countdown and the stability detector are only replaced
 * while holding the overlay's own monitor.
 */
package com.alvetec.rdcframework.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.activities.CameraActivity
import com.alvetec.rdcframework.model.DepositModel
import java.util.Locale
import camera.BitmapLoader
import camera.CountdownTimer
import camera.StabilityDetector
import geometry.CornerPoints
import threading.ThreadPools

/**
 * Must be inflated in a CameraActivity, because initialize casts the context to it and reads the
 * preview size, frame ratios and pictures from it.
 */
class CameraOverlay : View, View.OnTouchListener {
    /**
     * Baseline for the action and cancel text, set on the first draw.
     */
    private var messageY: Int = 0
    /**
     * Number of updateCorners calls in a row whose points failed the positive-coordinate check;
     * any good update resets it to 0.
     */
    private var missCount: Int = 0

    private lateinit var mCameraActivity: CameraActivity
    /**
     * Latest light level from updateCorners; at 64 or more the light icon shows as on and capture
     * may proceed.
     */
    private var lightLevel: Float = 0F
    private lateinit var mSchema: DepositSchema
    /**
     * Latest focus score from updateCorners; at 46 or more the focus icon shows as on.
     */
    private var focusScore: Float = 0F
    private var viewHeight: Int = 0
    private var stabilityDetector: StabilityDetector? = null
    private var viewWidth: Int = 0
    /**
     * Non-null only while a countdown is armed in automatic mode; it is read and replaced under
     * the overlay's monitor.
     */
    private var countdown: CountdownTimer? = null
    private var density: Float = 0.toFloat()
    private var countdownFontSize: Int = 0
    private var touchEnabled: Boolean = false
    private var cancelText: String? = null
    private var actionFontSize: Int = 0
    /**
     * Position of the last ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
     */
    private var touchPoint: Point? = null
    private var overlayPath: Path? = null
    private var paint: Paint? = null
    private var cancelFontSize: Int = 0
    private var cutoutPath: Path? = null
    /**
     * Result of the last frame check in onDraw; a countdown is only armed while this is true.
     */
    private var framed: Boolean = false

    // 0 = automatic capture, 1 = manual capture, 2 = no capture
    private var cameraMode: Int = 0

    /**
     * Smoothed corner positions in view pixels; all zeros means no document is tracked.
     */
    private val corners = CornerPoints()
    private var typeface: Typeface? = null
    private var countdownGap: Int = 0
    private var textColor: Int = 0
    private var strokeWidth: Float = 0.toFloat()
    private var hintBitmap: Bitmap? = null
    private var lightbulbOffBitmap: Bitmap? = null
    private var lightbulbBitmap: Bitmap? = null
    private var focusOffBitmap: Bitmap? = null
    private var focusBitmap: Bitmap? = null
    private var gyroscopeOffBitmap: Bitmap? = null
    private var gyroscopeBitmap: Bitmap? = null
    private var cornerFillColor: Int = 0
    private var cornerStrokeColor: Int = 0
    private var shadowColor: Int = 0
    /**
     * Set by showTakingPicture so the message and hint draw even when the schema has hints turned
     * off; setCameraMode clears it.
     */
    private var hintShown: Boolean = false
    /**
     * Inner target area, inset 20% from each side and 30% from the top and bottom of the frame;
     * corners must lie outside it to count as framed.
     */
    private var guideRect: Rect? = null
    private var guideLeft: Int = 0
    private var msg: String? = null
    private var manualMessage: String? = null
    private var autoMessage: String? = null
    private var alignCheckText: String? = null
    private var guidanceEnabled: Boolean = false
    private var guideRight: Int = 0
    private var guideTop: Int = 0
    private var guideBottom: Int = 0
    private var iconTop: Int = 0

    /**
     * Handed to each CountdownTimer. Clearing the countdown first, under the same monitor, keeps
     * onDraw from cancelling or redrawing it. Stopping the detector means no new countdown is
     * armed, and the capture call runs on the app thread pool rather than on the calling thread.
     */
    private val depositListener = object : DepositModel.DepositListener {
        override fun onDepositReady() {
            synchronized(this@CameraOverlay) {
                countdown = null
            }

            showTakingPicture()
            cancelDetector()

            ThreadPools.instance.appThread.execute(Runnable {
                mCameraActivity.takePicture(null, cameraMode)
            })
        }
    }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context)
    }

    /**
     * All three constructors end here, so every field that drawing and touch handling need is set
     * before layout. cameraMode starts as manual with touch enabled, but guidanceEnabled stays
     * false until setCameraMode is called, so until then onDraw draws only the status icons.
     */
    private fun initialize(context: Context) {
        mCameraActivity = context as CameraActivity
        mSchema = DepositSchema.instance
        setOnTouchListener(this)
        msg = ""
        guidanceEnabled = false
        cameraMode = 1
        touchPoint = Point(0, 0)
        touchEnabled = true
        mCameraActivity.resources.getString(R.string.rdc_auto_cancel).also { cancelText = it }

        actionFontSize = context.resources.getDimension(R.dimen.rdcFontAction).toInt()
        cancelFontSize = context.resources.getDimension(R.dimen.rdcFontCancel).toInt()
        countdownFontSize = context.resources.getDimension(R.dimen.rdcFontCountdown).toInt()
        density = mSchema.getDensity(context)
        // Two density-independent pixels; with density 3 the outline is 6 px wide.
        strokeWidth = 2f * density
        val size = 18f
        // Every status icon is scaled to 18 dp square, for example 54 px at density 3.
        lightbulbBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_lightbulb, (size * density).toInt(), (size * density).toInt())
        lightbulbOffBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_lightbulb_off, (size * density).toInt(), (size * density).toInt())
        focusBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_focus, (size * density).toInt(), (size * density).toInt())
        focusOffBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_focus_off, (size * density).toInt(), (size * density).toInt())
        gyroscopeBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_gyroscope, (size * density).toInt(), (size * density).toInt())
        gyroscopeOffBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_gyroscope_off, (size * density).toInt(), (size * density).toInt())
        // The view size comes from the activity's preview rectangle and is read only once here, so
        // later changes to that rectangle do not reach this view.
        mCameraActivity.getPreviewRect().width().also { viewWidth = it }
        mCameraActivity.getPreviewRect().height().also { viewHeight = it }

        textColor = ContextCompat.getColor(mCameraActivity, R.color.rdcCameraOverlayText)
        cornerFillColor = ContextCompat.getColor(mCameraActivity, R.color.rdcCameraOverlayCornerFill)
        cornerStrokeColor = ContextCompat.getColor(mCameraActivity, R.color.rdcCameraOverlayCornerStroke)
        shadowColor = ContextCompat.getColor(mCameraActivity, R.color.rdcCameraOverlayShadow)
        alignCheckText = context.resources.getString(R.string.rdc_align_check)
        manualMessage = context.resources.getString(R.string.rdc_camera_manual_message)
        autoMessage = context.resources.getString(R.string.rdc_camera_auto_message)
        contentDescription = alignCheckText

        // place the status icons vertically centered in the toolbar area
        addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val ab = this@CameraOverlay.resources.getDimension(R.dimen.rdcToolbarHeight).toInt()
            // Converts the toolbar offset into this view's coordinates: with a 112 px toolbar, a
            // 54 px icon and the view starting at screen y 0, the icons are drawn at y 139.
            val p = IntArray(2)
            this@CameraOverlay.getLocationOnScreen(p)
            if (lightbulbBitmap != null) {
                iconTop = ab + lightbulbBitmap!!.height / 2 - p[1]
            }
        }
    }

    fun isGuidanceEnabled(): Boolean {
        return guidanceEnabled
    }

    fun stopDetection() {
        cancelDetector()
    }

    /**
     * Restarts only a detector that exists but has stopped. After cancelDetector the field is null
     * and nothing happens, so startDetector or setCameraMode(0) is needed to create one.
     */
    fun startDetectorIfIdle() {
        if (stabilityDetector != null && !stabilityDetector!!.isRunning()) {
            startDetector()
        }
    }

    /**
     * All the text setters configure the single shared Paint, so each drawing step resets it
     * first; before the first draw paint is null and the setters do nothing. setCountdownPaint
     * leaves any shadow layer set here in place.
     */
    private fun setLargeTextPaint() {
        if (paint != null) {
            paint!!.alpha = 0xE0
            paint!!.style = Paint.Style.FILL
            paint!!.color = textColor
            paint!!.isAntiAlias = true
            paint!!.typeface = typeface
            paint!!.textAlign = Paint.Align.CENTER
            paint!!.textSize = actionFontSize.toFloat()
            paint!!.setShadowLayer(4f * density, 1f, -1f, shadowColor)
        }
    }

    /**
     * Same as setLargeTextPaint except for the text size; used for the cancel text at the message
     * baseline.
     */
    private fun setCancelTextPaint() {
        if (paint != null) {
            paint!!.alpha = 0xE0
            paint!!.style = Paint.Style.FILL
            paint!!.color = textColor
            paint!!.isAntiAlias = true
            paint!!.typeface = typeface
            paint!!.textAlign = Paint.Align.CENTER
            paint!!.textSize = cancelFontSize.toFloat()
            paint!!.setShadowLayer(4f * density, 1f, -1f, shadowColor)
        }
    }

    private fun setCountdownPaint() {
        if (paint != null) {
            paint!!.isAntiAlias = true
            paint!!.typeface = typeface
            paint!!.textAlign = Paint.Align.CENTER
            paint!!.style = Paint.Style.FILL
            paint!!.color = Color.YELLOW
            paint!!.textSize = countdownFontSize.toFloat()
        }
    }

    /**
     * Layout values are computed lazily, because paint is null only on the first call; the frame
     * and guide rectangles therefore reflect the frame ratios and view size at the first draw.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        try {
            if (paint == null) {
                paint = Paint()
                // Frame edges scale the view size by the activity's frame ratios; for a 1080 px
                // wide view and ratios 0.1 and 0.9, the frame runs from x 108 to 972.
                guideLeft = (viewWidth.toFloat() * mCameraActivity.getFrameRatios().left).toInt()
                guideRight = (viewWidth.toFloat() * mCameraActivity.getFrameRatios().right).toInt()
                guideTop = (viewHeight.toFloat() * mCameraActivity.getFrameRatios().top).toInt()
                guideBottom = (viewHeight.toFloat() * mCameraActivity.getFrameRatios().bottom).toInt()
                guideRect = Rect()
                // With that frame (864 px wide) the guide is inset 172 px on each side, from 280
                // to 800; a frame from y 200 to 1000 gives a guide from 440 to 760.
                guideRect!!.left = guideLeft + ((guideRight - guideLeft) * 0.2).toInt()
                guideRect!!.top = guideTop + ((guideBottom - guideTop) * 0.3).toInt()
                guideRect!!.bottom = guideBottom - ((guideBottom - guideTop) * 0.3).toInt()
                guideRect!!.right = guideRight - ((guideRight - guideLeft) * 0.2).toInt()
                cutoutPath = Path()
                overlayPath = Path()
                // The overlay fill covers the whole frame; the cutout around the detected document
                // is clipped out of it when drawing.
                overlayPath!!.addRect(RectF(guideLeft.toFloat(), guideTop.toFloat(), guideRight.toFloat(), guideBottom.toFloat()), Path.Direction.CW)
                typeface = Typeface.create("Helvetica", Typeface.NORMAL)
                countdownGap = (density * 8.0).toInt()
                // The message line sits below centre: for a 1920 px view, a 48 px action font and
                // density 2 (gap 16), it is at y 1024.
                messageY = viewHeight / 2 + actionFontSize + countdownGap
            }

            // The monitor is held for the whole decision and drawing, so setCameraMode or the
            // deposit listener cannot swap the countdown partway through.
            synchronized(this) {
                // Stays true when no detector exists, so outside automatic mode, or once the
                // detector is cancelled, the gyroscope icon shows as on.
                var acceptMotion = true

                if (cameraMode == 0) {
                    if (stabilityDetector != null) {
                        acceptMotion = stabilityDetector!!.isStable()
                        // Unstable motion, light below 64 or focus below 46 each cancel an armed
                        // countdown at once.
                        if (!acceptMotion || lightLevel < 64f || focusScore < 46f) {
                            if (countdown != null) {
                                countdown!!.cancel()
                                countdown = null
                            }
                        } else if (countdown == null && framed) {
                            // This is created only when none exists and the last frame check
                            // passed, so an armed countdown keeps running across redraws until it
                            // fires or a condition fails.
                            countdown = CountdownTimer(3, 750L, depositListener)
                        }
                    }
                }

                // Icons are laid out from the right edge leftward, 4 dp apart. For a 1080 px
                // width, 36 px icons and density 2, the light icon is at x 1036, focus at 992 and
                // the gyroscope at 948. If lightbulbBitmap is null, both values stay 0 and the
                // other icons draw at the top-left.
                var iconLeft = 0
                var iconY = 0

                lightbulbBitmap?.let {
                    val gap = 4f
                    iconLeft = viewWidth - it.width - (density * gap).toInt()
                    iconY = iconTop
                    if (lightLevel >= 64f) {
                        canvas.drawBitmap(it,
                            iconLeft.toFloat(),
                            iconY.toFloat(),
                            paint
                        )
                    } else {
                        canvas.drawBitmap(lightbulbOffBitmap!!,
                            iconLeft.toFloat(),
                            iconY.toFloat(),
                            paint
                        )
                    }

                    iconLeft = iconLeft -it.width - (gap * density).toInt()
                }

                focusBitmap?.let {
                    if (focusScore >= 46f) {
                        canvas.drawBitmap(it,
                            iconLeft.toFloat(),
                            iconY.toFloat(),
                            paint
                        )
                    } else {
                        canvas.drawBitmap(focusOffBitmap!!,
                            iconLeft.toFloat(),
                            iconY.toFloat(),
                            paint
                        )
                    }

                    iconLeft = iconLeft -it.width - (4 * density).toInt()
                }

                gyroscopeBitmap?.let {
                    if (acceptMotion) {
                        canvas.drawBitmap(it,
                            iconLeft.toFloat(),
                            iconY.toFloat(),
                            paint
                        )
                    } else {
                        canvas.drawBitmap(gyroscopeOffBitmap!!,
                            iconLeft.toFloat(),
                            iconY.toFloat(),
                            paint
                        )
                    }
                }

                // When motion is acceptable but light or focus is poor, drawing stops after the
                // icons and framed is cleared; when motion is unstable, the frame check still
                // runs.
                if (acceptMotion && (focusScore < 46f || lightLevel < 64f)) {
                    framed = false
                    return
                }
                if (guidanceEnabled) {
                    // count the corners lying outside the inner guide rectangle
                    val outsideCountTL =
                        if (corners.topLeft().x > 0 && corners.topLeft().y > 0 && corners.topLeft().x <= guideRect!!.left && corners.topLeft().y <= guideRect!!.top) 1 else 0
                    // A corner counts only when both coordinates are positive and it lies beyond
                    // the guide on both axes on its own side, so the zeroed corners left by
                    // resetCorners never count.
                    val outsideCountTLBL: Int =
                        (if (corners.bottomLeft().x > 0 && corners.bottomLeft().y > 0 && corners.bottomLeft().x <= guideRect!!.left && corners.bottomLeft().y >= guideRect!!.bottom) 1 else 0) + outsideCountTL
                    val outsideCountTLBLTR: Int =
                        (if (corners.topRight().x > 0 && corners.topRight().y > 0 && corners.topRight().x >= guideRect!!.right && corners.topRight().y <= guideRect!!.top) 1 else 0) + outsideCountTLBL
                    val totalCount: Int =
                        (if (corners.bottomRight().x > 0 && corners.bottomRight().y > 0 && corners.bottomRight().x >= guideRect!!.right && corners.bottomRight().y >= guideRect!!.bottom) 1 else 0) + outsideCountTLBLTR

                    // Each angle is measured at one corner against its two neighbours, so all four
                    // interior angles of the quadrilateral are checked.
                    val angleValueTL: Double =
                        CornerPoints.angle(corners.topLeft(), corners.topRight(), corners.bottomLeft())
                    val angleValueTR: Double =
                        CornerPoints.angle(corners.topRight(), corners.topLeft(), corners.bottomRight())
                    val angleValueBL: Double =
                        CornerPoints.angle(corners.bottomLeft(), corners.topLeft(), corners.bottomRight())
                    val angleValueBR: Double =
                        CornerPoints.angle(corners.bottomRight(), corners.topRight(), corners.bottomLeft())

                    // all four corners outside the guide and every angle close to 90 degrees
                    val pointsOnFrame =
                        totalCount == 4
                                && angleValueTL >= 85.0
                                && angleValueTL <= 95.0
                                && angleValueTR >= 85.0
                                && angleValueTR <= 95.0
                                && angleValueBR >= 85.0
                                && angleValueBR <= 95.0
                                && angleValueBL >= 85.0
                                && angleValueBL <= 95.0
                    framed = pointsOnFrame
                    // In manual mode an unframed document draws nothing more. In automatic mode
                    // the cancel text is drawn only while a countdown exists. In no-capture mode
                    // (2) this block draws nothing.
                    if (!pointsOnFrame) {
                        contentDescription = alignCheckText
                        when (cameraMode) {
                            1 -> {
                                return
                            }
                            0 -> {
                                if (countdown == null) {
                                    return
                                }
                            }
                        }
                        if (cameraMode == 0) {
                            setCancelTextPaint()
                            canvas.drawText(cancelText!!, viewWidth / 2f, messageY.toFloat(), paint!!)
                        }
                    }
                    if (cameraMode == 0 && countdown != null) {
                        setCountdownPaint()
                        // The timer's remaining() value is formatted with Locale.US, so the digits
                        // do not depend on the device locale.
                        val count = String.format(Locale.US, "%d", countdown!!.remaining())
                        canvas.drawText(count, viewWidth / 2f, viewHeight / 2f - countdownGap, paint!!)
                    }
                    if (pointsOnFrame) {
                        // Once the document is framed, the accessibility description switches from
                        // the alignment prompt to the current mode's message.
                        contentDescription = if (cameraMode == 0) {
                            this@CameraOverlay.autoMessage
                        } else {
                            this@CameraOverlay.manualMessage
                        }
                        // The message shows while a countdown runs, or when hints are enabled in
                        // the schema or forced by showTakingPicture; the hint picture is hidden
                        // during a countdown so the digits stay clear.
                        if (msg!!.length > 0 && (countdown != null || mSchema.showGuidanceHints() || hintShown)) {
                            setLargeTextPaint()
                            canvas.drawText(msg!!, viewWidth / 2f, messageY.toFloat(), paint!!)
                        }
                        if (hintBitmap != null && countdown == null && (mSchema.showGuidanceHints() || hintShown)) {
                            canvas.drawBitmap(hintBitmap!!,
                                viewWidth / 2f - hintBitmap!!.width / 2f,
                                viewHeight / 2f - hintBitmap!!.height - countdownGap,
                                paint
                            )
                        }

                        if (paint != null) {
                            paint!!.color = cornerFillColor
                            paint!!.style = Paint.Style.FILL
                        }

                        // The detected quadrilateral is traced TL, TR, BR, BL so the path does not
                        // cross itself.
                        cutoutPath!!.reset()
                        cutoutPath!!.moveTo(corners.topLeft().x.toFloat(), corners.topLeft().y.toFloat())
                        cutoutPath!!.lineTo(corners.topRight().x.toFloat(), corners.topRight().y.toFloat())
                        cutoutPath!!.lineTo(corners.bottomRight().x.toFloat(), corners.bottomRight().y.toFloat())
                        cutoutPath!!.lineTo(corners.bottomLeft().x.toFloat(), corners.bottomLeft().y.toFloat())
                        cutoutPath!!.lineTo(corners.topLeft().x.toFloat(), corners.topLeft().y.toFloat())
                        cutoutPath!!.close()

                        // Clipping out the quadrilateral makes the frame fill shade only the area
                        // around the document; the clip stays in force for the outline drawn
                        // below.
                        canvas.clipPath(cutoutPath!!, Region.Op.DIFFERENCE)
                        canvas.drawPath(overlayPath!!, paint!!)

                        if (paint != null) {
                            paint!!.color = cornerStrokeColor
                            paint!!.style = Paint.Style.STROKE
                            paint!!.strokeWidth = strokeWidth
                        }

                        // The outline is pushed half a stroke outward at each corner so the stroke
                        // lies mostly outside the clipped-out quadrilateral; with a strokeWidth of
                        // 6, each corner moves 3 px on both axes.
                        val half = strokeWidth / 2f
                        cutoutPath!!.reset()
                        cutoutPath!!.moveTo(corners.topLeft().x - half, corners.topLeft().y - half)
                        cutoutPath!!.lineTo(corners.topRight().x + half, corners.topRight().y - half)
                        cutoutPath!!.lineTo(corners.bottomRight().x + half, corners.bottomRight().y + half)
                        cutoutPath!!.lineTo(corners.bottomLeft().x - half, corners.bottomLeft().y + half)
                        cutoutPath!!.lineTo(corners.topLeft().x - half, corners.topLeft().y - half)
                        cutoutPath!!.close()

                        canvas.drawPath(cutoutPath!!, paint!!)
                    } else if (cameraMode == 0 && countdown != null) {
                        paint!!.color = Color.YELLOW
                        paint!!.textSize = countdownFontSize.toFloat()
                        val count = String.format(Locale.US, "%d", countdown!!.remaining())
                        canvas.drawText(count, viewWidth / 2f, viewHeight / 2f - countdownGap, paint!!)
                    }
                }
            }
        } catch (ie: Exception) {
            ie.printStackTrace()
        }
        // super.onDraw runs even when drawing failed, because the catch above prints and swallows
        // any exception.
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's measure specs and always reports the preview size read in
        // initialize.
        setMeasuredDimension(viewWidth, viewHeight)
    }

    /**
     * Every event is consumed, including while touch is disabled, so nothing beneath the overlay
     * receives them.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (!touchEnabled) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (touchPoint != null) {
                touchPoint!!.x = event.x.toInt()
                touchPoint!!.y = event.y.toInt()
            }

            MotionEvent.ACTION_CANCEL -> if (touchPoint != null) {
                // A cancelled gesture is then measured from the origin on any later ACTION_UP,
                // rather than from where it began.
                touchPoint!!.x = 0
                touchPoint!!.y = 0
            }

            // a tap inside the frame that did not move far takes the picture
            MotionEvent.ACTION_UP -> if (touchPoint!!.x > guideLeft && touchPoint!!.x < guideRight && touchPoint!!.y > guideTop && touchPoint!!.y < guideBottom && Math.abs((touchPoint!!.x - event.x.toInt()).toDouble()) <= (12 * density).toDouble() && Math.abs((touchPoint!!.y - event.y.toInt()).toDouble()) <= (12 * density).toDouble()) {
                // Touch is turned off before capturing, so a second tap cannot start another
                // capture; setEnableTouch or setCameraMode(1) turns it back on. The tap slop is 12
                // dp (24 px at density 2), checked separately on each axis.
                touchEnabled = false
                showTakingPicture()
                performClick()
                mCameraActivity.takePicture(event, cameraMode)
            }
        }
        return true
    }

    /**
     * Clearing missCount and every coordinate makes the next good update start smoothing from
     * zero, and zeroed corners fail every frame test in onDraw.
     */
    fun resetCorners() {
        missCount = 0
        corners.topLeft().x = 0
        corners.topLeft().y = 0
        corners.topRight().x = 0
        corners.topRight().y = 0
        corners.bottomLeft().x = 0
        corners.bottomLeft().y = 0
        corners.bottomRight().x = 0
        corners.bottomRight().y = 0
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * Replaces the message and hint with the capture prompt, and hintShown forces them to show
     * whatever the schema's hint setting.
     */
    fun showTakingPicture() {
        msg = mCameraActivity.resources.getString(R.string.rdc_camera_taking_picture)
        hintBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_hold_steady, (64f * density).toInt(), (64f * density).toInt())
        hintShown = true
    }

    fun startDetector() {
        // The detector is created under the monitor but started half a second later on the main
        // thread; if cancelDetector clears the field first, the delayed start is skipped.
        synchronized(this) {
            if (stabilityDetector == null) {
                stabilityDetector = StabilityDetector(mCameraActivity)
            }
        }
        Handler(Looper.getMainLooper()).postDelayed({
            if (stabilityDetector != null) {
                stabilityDetector!!.start()
            }
        }, 500)
    }

    fun setCameraMode(mode: Int) {
        // Mode 2 keeps the guidance and message when the current mode is automatic, so onDraw goes
        // on checking the frame; from any other mode it turns guidance off. Any other value skips
        // this block but is still stored.
        when (mode) {
            // manual capture
            1 -> {
                guidanceEnabled = true
                msg = mCameraActivity.resources.getString(R.string.rdc_camera_manual_message)
                hintBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_touch_app, (64 * density).toInt(), (64 * density).toInt())
                touchEnabled = true
                cancelDetector()
            }

            // automatic capture
            0 -> {
                guidanceEnabled = true
                msg = mCameraActivity.resources.getString(R.string.rdc_camera_auto_message)
                hintBitmap = BitmapLoader.getModelBitmap(mCameraActivity, R.drawable.rdc_hold_steady, (64 * density).toInt(), (64 * density).toInt())
                touchEnabled = false
                startDetector()
            }

            // no capture
            2 -> {
                if (cameraMode != 0) {
                    guidanceEnabled = false
                    msg = ""
                }
                touchEnabled = false
                cancelDetector()
            }
        }
        // Every call ends by clearing hintShown, cancelling any armed countdown under the monitor
        // and requesting a redraw.
        cameraMode = mode
        hintShown = false

        synchronized(this) {
            if (countdown != null) {
                countdown!!.cancel()
                countdown = null
            }
        }

        invalidate()
    }

    fun setEnableTouch() {
        touchEnabled = true
    }

    fun cancelDetector() {
        // Stops and drops the detector under the monitor, so onDraw arms no countdown until
        // startDetector creates a new one.
        synchronized(this) {
            if (stabilityDetector != null) {
                stabilityDetector!!.stop()
                stabilityDetector = null
            }
        }
    }

    // smooths the detected corners; after more than 5 misses in a row they are cleared
    fun updateCorners(pointTL: Point, pointTR: Point, pointBL: Point, pointBR: Point, lightLevel: Float, focusScore: Float) {
        // A miss is any point with a zero or negative coordinate. Each good update averages the
        // old and new positions and truncates: an old x of 100 and a new x of 201 give 150, and
        // after a reset a detected x of 200 first becomes 100, then closes in over later calls.
        if (pointTL.x > 0 && pointBL.x > 0 && pointTR.x > 0 && pointBR.x > 0
            && pointTL.y > 0 && pointBL.y > 0 && pointTR.y > 0 && pointBR.y > 0) {
            corners.topLeft().x = (corners.topLeft().x * 0.5f + pointTL.x * 0.5f).toInt()
            corners.topLeft().y = (corners.topLeft().y * 0.5f + pointTL.y * 0.5f).toInt()
            corners.topRight().x = (corners.topRight().x * 0.5f + pointTR.x * 0.5f).toInt()
            corners.topRight().y = (corners.topRight().y * 0.5f + pointTR.y * 0.5f).toInt()
            corners.bottomLeft().x = (corners.bottomLeft().x * 0.5f + pointBL.x * 0.5f).toInt()
            corners.bottomLeft().y = (corners.bottomLeft().y * 0.5f + pointBL.y * 0.5f).toInt()
            corners.bottomRight().x = (corners.bottomRight().x * 0.5f + pointBR.x * 0.5f).toInt()
            corners.bottomRight().y = (corners.bottomRight().y * 0.5f + pointBR.y * 0.5f).toInt()
            missCount = 0
        } else {
            // The sixth miss in a row clears the corners; up to five misses keep the last smoothed
            // position on screen.
            missCount++
            if (missCount > 5) {
                resetCorners()
            }
        }
        // Light and focus are stored on every call, hits and misses alike, and postInvalidate lets
        // this method run off the UI thread.
        this.lightLevel = lightLevel
        this.focusScore = focusScore
        postInvalidate()
    }

    companion object
}
