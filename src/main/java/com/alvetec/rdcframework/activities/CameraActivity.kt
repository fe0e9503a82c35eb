package com.alvetec.rdcframework.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.alvetec.rdcframework.views.CameraOverlay
import java.io.File
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The check capture screen: the camera preview with the [CameraOverlay] on top. Each preview frame is
 * measured (light, sharpness, the corners of the bright check on a darker ground) and handed to the
 * overlay; the picture the overlay asks for is saved, and its file is the screen's result.
 * The intent's [EXTRA_CAMERA_MODE] picks automatic (0) or manual (1, the default) capture.
 */
@Suppress("DEPRECATION")
class CameraActivity : Activity(), SurfaceHolder.Callback, Camera.PreviewCallback {
    private var camera: Camera? = null
    private var surfaceReady = false
    private lateinit var preview: SurfaceView
    private lateinit var overlay: CameraOverlay
    private lateinit var previewRect: Rect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val metrics = resources.displayMetrics
        previewRect = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
        preview = SurfaceView(this)
        preview.holder.addCallback(this)
        overlay = CameraOverlay(this)
        setContentView(FrameLayout(this).apply {
            addView(preview)
            addView(this@CameraActivity.overlay)
        })
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        openCamera()
        overlay.setCameraMode(intent.getIntExtra(EXTRA_CAMERA_MODE, 1))
    }

    override fun onPause() {
        overlay.stopDetection()
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        }
    }

    private fun openCamera() {
        if (camera != null || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
        camera = Camera.open()?.also {
            it.setPreviewCallback(this)
            if (surfaceReady) startPreview(it)
        }
    }

    private fun startPreview(camera: Camera) {
        camera.setPreviewDisplay(preview.holder)
        camera.startPreview()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        camera?.let { startPreview(it) }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        camera?.stopPreview()
    }

    /** Reads the luma plane of an NV21 preview frame and hands the overlay what it shows. */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        val width = size.width
        val height = size.height
        if (data.size < width * height) return
        var sum = 0L
        var samples = 0
        var darkest = 255
        var brightest = 0
        var sharpest = 0
        for (y in 0 until height step STEP) for (x in 0 until width step STEP) {
            val luma = data[y * width + x].toInt() and 0xFF
            sum += luma
            samples++
            darkest = min(darkest, luma)
            brightest = max(brightest, luma)
            if (x > 0) sharpest = max(sharpest, abs(luma - (data[y * width + x - STEP].toInt() and 0xFF)))
        }
        val lightLevel = sum.toFloat() / samples
        val focusScore = sharpest * 100f / 255f

        // the check is what is brighter than the middle of the frame's range; its corners are the
        // bright samples furthest toward each corner of the frame
        val tl = Point()
        val tr = Point()
        val bl = Point()
        val br = Point()
        if (brightest - darkest >= MIN_CONTRAST) {
            val threshold = (brightest + darkest) / 2
            var minSum = Int.MAX_VALUE
            var maxSum = Int.MIN_VALUE
            var maxDiff = Int.MIN_VALUE
            var minDiff = Int.MAX_VALUE
            for (y in 0 until height step STEP) for (x in 0 until width step STEP) {
                if ((data[y * width + x].toInt() and 0xFF) < threshold) continue
                if (x + y < minSum) { minSum = x + y; tl.set(x, y) }
                if (x + y > maxSum) { maxSum = x + y; br.set(x, y) }
                if (x - y > maxDiff) { maxDiff = x - y; tr.set(x, y) }
                if (x - y < minDiff) { minDiff = x - y; bl.set(x, y) }
            }
            for (p in arrayOf(tl, tr, bl, br)) {
                p.set(p.x * previewRect.width() / width, p.y * previewRect.height() / height)
            }
        }
        overlay.updateCorners(tl, tr, bl, br, lightLevel, focusScore)
    }

    /** Takes the picture; [event] is the tap that asked for it, null for automatic capture. */
    fun takePicture(event: MotionEvent?, mode: Int) {
        val camera = camera ?: return
        camera.takePicture(null, null) { jpeg, _ ->
            runOnUiThread { deliver(jpeg, mode) }
        }
    }

    private fun deliver(jpeg: ByteArray, mode: Int) {
        val file = File(cacheDir, "rdc_check.jpg")
        file.writeBytes(jpeg)
        setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)).putExtra(EXTRA_CAMERA_MODE, mode))
        finish()
    }

    fun getPreviewRect(): Rect = previewRect

    /** The frame the check is aligned in, as fractions of the preview: 90% of its width, a check's shape, centred. */
    fun getFrameRatios(): RectF {
        val height = previewRect.width() * 0.9f / CHECK_ASPECT / previewRect.height()
        return RectF(0.05f, (1f - height) / 2f, 0.95f, (1f + height) / 2f)
    }

    companion object {
        const val EXTRA_CAMERA_MODE = "com.alvetec.rdcframework.CAMERA_MODE"
        private const val REQUEST_CAMERA = 1
        private const val STEP = 2
        private const val MIN_CONTRAST = 48
        private const val CHECK_ASPECT = 2.2f
    }
}
