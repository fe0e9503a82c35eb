/*
 * Reads the image at imageUri through the fragment's content resolver, decodes a QR code from it
 * with ZXing, and reports the outcome to the page. Success and failure take the same steps in the
 * same order: build a JSON object, schedule its delivery on the main thread, send the permission
 * status through PermissionHelper, and log an event carrying startTime and a success flag.
 * Delivery wraps the JSON in decoded prefix and suffix text and passes it to evaluateJs, unless
 * the fragment has lost its view by then.
 */
package app.webbridge

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject

class QrScanTask(
    @JvmField var imageUri: Uri,
    @JvmField var fragment: BridgeFragment,
    @JvmField var evaluateJs: (String) -> Unit,
    @JvmField var startTime: String
) : Runnable {

    fun decodeAndEvaluate() {
        try {
            try {
                // When the fragment has no context, this chain yields null and the !! below
                // throws, so control moves to the failure branch.
                val cr = fragment.context?.contentResolver
                val source = cr?.let { ImageDecoder.createSource(it, imageUri) }
                val bitmap = source?.let { ImageDecoder.decodeBitmap(it) }
                    ?.copy(Bitmap.Config.RGBA_F16, true)!!
                // The pixels are stored as one Int each, in row-major order with a stride equal to
                // the width; a 640x480 image fills 307,200 entries.
                val pixels = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                val luminanceSource = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
                val binaryBitmap = BinaryBitmap(HybridBinarizer(luminanceSource))
                // QRCodeReader throws when no code is found, and that exception lands in the catch
                // below.
                val result = QRCodeReader().decode(binaryBitmap)
                val responseJson = JSONObject().apply {
                    put(
                        TextCodec.decode(6, ""),
                        TextCodec.decode(118, "")
                    )
                    put(TextCodec.decode(6, ""), result.text)
                }
                scheduleDelivery(responseJson)
                PermissionHelper.sendPermissionStatus(fragment, evaluateJs)
                EventReporter
                    .logEvent(
                        fragment.requireContext(),
                        startTime,
                        TextCodec.decode(144, ""),
                        success = true,
                        useSameContext = true,
                        TextCodec.decode(95, "")
                    )
            } catch (e: Exception) {
                // Without a view, a failure reports nothing at all, not even the event log.
                if (fragment.view == null) return
                val errorJson = JSONObject().apply {
                    put(
                        TextCodec.decode(54, ""),
                        TextCodec.decode(30, "")
                    )
                    put(TextCodec.decode(25, ""), "")
                }
                scheduleDelivery(errorJson)
                PermissionHelper.sendPermissionStatus(fragment, evaluateJs)
                EventReporter
                    .logEvent(
                        fragment.requireContext(),
                        startTime,
                        TextCodec.decode(93, ""),
                        success = false,
                        useSameContext = true,
                        TextCodec.decode(45, "")
                    )
            }
        } catch (th: Throwable) {
            throw th
        }
    }

    /**
     * Running the task on any thread is enough, because delivery is posted to the main looper.
     */
    override fun run() {
        decodeAndEvaluate()
    }

    // Hands the result to the page on the main thread after one second.
    fun scheduleDelivery(responseJson: JSONObject) {
        // A new Handler is made on each call, and the posted closure keeps the JSON and this task
        // alive until it runs.
        Handler(Looper.getMainLooper()).postDelayed({
            deliverResult(responseJson)
        }, 1000L)
    }

    private fun deliverResult(responseJson: JSONObject) {
        // The view is checked again here because it can disappear during the one-second delay.
        if (fragment.view == null) {
            return
        }
        try {
            // The script is built as prefix, then the JSON's toString form, then suffix, joined
            // into one string.
            evaluateJs(
                StringBuilder()
                    .append(StringCodec.decode("", 4))
                    .append(responseJson)
                    .append(StringCodec.decode("", 527))
                    .toString()
            )
        } catch (e: Exception) {
            // Failures while delivering the result are ignored.
        }
    }
}
