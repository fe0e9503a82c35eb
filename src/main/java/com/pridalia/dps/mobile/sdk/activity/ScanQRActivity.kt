/*
 * Runs a single QR-code scan through an embedded camera view and returns the decoded text to the
 * launching activity as the result. onCreate wires the layout, the inset listeners, the scanner
 * and the buttons. The lifecycle callbacks pause and resume the camera. The companion object holds
 * the inset and click handlers, which work on the activity passed in. The torchOn flag mirrors the
 * torch state, and the rotate handler rewrites extras on the launching intent and reapplies them
 * to the scanner.
 */
package com.pridalia.dps.mobile.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.webbridge.RandomUtil
import app.webbridge.ResultListener
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import com.google.zxing.ResultPoint
import app.webbridge.Strings
import com.pridalia.dps.mobile.sdk.R.id as ResourceIds
import com.pridalia.dps.mobile.sdk.ScanQrBinding
import com.google.zxing.BarcodeFormat

class ScanQRActivity : AppCompatActivity() {

    lateinit var binding: ScanQrBinding
    var torchOn = false

    /**
     * Returns true only when Class.forName can load the named class; a missing class is caught and
     * reported as false rather than thrown.
     */
    fun isClassAvailable(@Suppress("SameParameterValue") className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (_: ClassNotFoundException) {
            false
        }
    }

    /**
     * Asks the package manager for a system feature whose name comes from RandomUtil.decode.
     */
    fun hasFlashFeature(): Boolean {
        return applicationContext.packageManager.hasSystemFeature(
            RandomUtil.decode(
                147,
                ""
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ScanQrBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge drawing is enabled only when the class named by the decoded string can be
        // loaded.
        if (isClassAvailable(
                RandomUtil.decode(
                    31,
                    ""
                )
            )
        ) {
            enableEdgeToEdge()
        }
        // Keep the cancel button clear of the system bars
        findViewById<View>(ResourceIds.btn_cancel)!!.also { ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets -> applyCancelButtonInsets(v,  insets) } }
        // Keep the rotate camera button clear of the system bars
        findViewById<View>(ResourceIds.rotate_camera)!!.also { ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets -> applyRotateButtonInsets(v,  insets) } }
        // Resets the flag so toggleTorch starts from off whenever the activity is created.
        torchOn = false

        // Initialize barcode scanner
        val formats = listOf(BarcodeFormat.QR_CODE)

        // Decode only the listed formats
        binding.barcodeView.barcodeView.decoderFactory =
            DefaultDecoderFactory(formats)

        // Applies scanner settings carried by the launching intent after the decoder factory is
        // set.
        binding.barcodeView.initializeFromIntent(this.getIntent())

        binding.barcodeView.setStatusText("")

        // Decodes one barcode, then stops; the callback ends the activity with that result.
        binding.barcodeView.decodeSingle(barcodeCallback)
        if (!hasFlashFeature()) {// only show torch if device has flash
            binding.flashButton.visibility = View.GONE
        }

        binding.flashButton.setOnClickListener { onTorchClick(this) }

        binding.rotateCameraView.setOnClickListener { onRotateClick(this) }

        binding.cancelButton.setOnClickListener { onCancelClick(this) }

    }

    override fun onPause() {
        super.onPause(); binding.barcodeView.pause()
    }

    override fun onResume() {
        super.onResume(); binding.barcodeView.resume()
    }

    /**
     * Candidate result points are ignored, and only a full decode is acted on.
     */
    val barcodeCallback: ResultListener = object : ResultListener {
        override fun onResults(results: List<ResultPoint>) {}

        override fun onResult(result: BarcodeResult) {
            finishWithResult(Activity.RESULT_OK, result.text)
        }
    }

    /**
     * The extra is attached only for non-empty text, so an empty decode returns the result code
     * with a bare intent.
     */
    fun finishWithResult(resultCode: Int, value: String) {
        val intent = Intent()
        if (value.isNotEmpty()) {
            intent.putExtra(
                RandomUtil.decode(
                    2,
                    ""
                ), value
            )
        }
        setResult(resultCode, intent)
        finish()
    }

    /**
     * The flag is flipped together with the view call so the next tap always does the opposite.
     */
    fun toggleTorch() {
        if (torchOn) {
            torchOn = false; binding.barcodeView.setTorchOff()
        } else {
            torchOn = true; binding.barcodeView.setTorchOn()
        }
    }

    companion object {
        /**
         * Sets margins from the system-bar insets plus 5 on the bottom; for example, a bottom
         * inset of 48 gives a bottom margin of 53. Returning CONSUMED keeps the insets from
         * passing further down.
         */
        private fun applyCancelButtonInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            lp.leftMargin = bars.left
            lp.topMargin = bars.top
            lp.rightMargin = bars.right
            lp.bottomMargin = bars.bottom + 5
            v.layoutParams = lp
            return WindowInsetsCompat.CONSUMED
        }

        /**
         * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no data.
         */
        private fun onCancelClick(activity: ScanQRActivity) {
            activity.finish()
        }

        /**
         * Only the right margin is adjusted: a right inset of 24 gives 34.
         */
        private fun applyRotateButtonInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            lp.rightMargin = bars.right + 10
            v.layoutParams = lp
            return WindowInsetsCompat.CONSUMED
        }

        private fun onRotateClick(act: ScanQRActivity) {
            val rotate = RotateAnimation(
                0f, 180f,
                // rotates 0 → 180 degrees
                Animation.RELATIVE_TO_SELF, 0.5f,  // pivot X = center
                Animation.RELATIVE_TO_SELF, 0.5f // pivot Y = center
            )
            rotate.duration = 500L // half a second
            rotate.interpolator = LinearInterpolator()
            act.binding.rotateCameraView.startAnimation(rotate)
            // The camera is paused before the intent is changed so the reinitialized settings take
            // effect on resume.
            act.binding.barcodeView.pause()
            // Reads an int extra with a default of -1. A positive value makes it store -1 under
            // one decoded key; otherwise it stores 1 under another decoded key. The view then
            // reloads its settings from the modified intent.
            if (act.getIntent().getIntExtra(
                    Strings.decode(
                        "",
                        1003
                    ), -1
                ) > 0
            ) act.getIntent()
                .putExtra(Strings.decode("", 6), -1)
            else act.getIntent().putExtra(Strings.decode("", -48), 1)
            act.binding.barcodeView.initializeFromIntent(act.getIntent())
            act.binding.barcodeView.resume()
        }

        /**
         * Delegates to toggleTorch, which keeps torchOn in step with the view.
         */
        private fun onTorchClick(act: ScanQRActivity) {
            act.toggleTorch()
        }
    }
}
