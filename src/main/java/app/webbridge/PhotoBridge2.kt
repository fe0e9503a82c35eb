/*
 * Serves a web page's requests for a photo: takePhoto and selectFromPhotos store the requested
 * size, then start the camera or the system photo picker through launchers registered on the
 * fragment. Each result is scaled to that size, Base64-encoded by the fragment and sent back to
 * the page as a script after a delay. Camera access goes through a permission dialog, and a
 * settings launcher is the fallback when the permission is refused.
 */
package app.webbridge

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

class PhotoBridge2(
    private val fragment: BridgeFragment,
    private val evaluateJS: (String) -> Unit,
) : PhotoBridge {
    /**
     * The target size is set by each page call and read later in the launcher callbacks, so a
     * second request made before the first returns changes the size used for both.
     */
    private var maxWidth = 0

    private var maxHeight = 0

    /**
     * This is registered during construction, as AndroidX requires registration before the
     * fragment starts.
     */
    private val cameraLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing or non-Bitmap extra, or a zero or negative size rejected by
            // createScaledBitmap, throws here and sends the error string instead.
            try {
                val image = result.data?.extras?.get(RandomUtil.xorString(-70, ""))
                val photo: Bitmap = Bitmap.createScaledBitmap(image as Bitmap, maxWidth, maxHeight, false)
                if (InputValidator.isBitmapPresent(photo)) {
                    val photoBase64 = fragment.encodeBitmapToBase64(photo)
                    scheduleEvaluate(photoBase64)
                }
            } catch (e: Exception) {
                scheduleEvaluate(RandomUtil.xorString(214, ""))
            }
        } else {
            // A cancelled or failed capture shows a dialog rather than calling back to the page.
            PermissionHelper.postPermissionDialog(fragment, message = RandomUtil.xorString(118, ""), kind = 1)
        }
    }

    private val permissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            fragment.showMessage(Strings.decode("", 6))
            openCamera()
        } else {
            // A refusal passes settingsLauncher, whose result rechecks the permission.
            PermissionHelper.requestPermission(
                fragment,
                106,
                settingsLauncher
            )
        }
    }

    private val settingsLauncher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The camera opens only if the permission is now granted; otherwise the page gets no
        // callback.
        if (PermissionHelper.isPermissionGrantedCompat(fragment.requireContext())) {
            openCamera()
        }
    }

    private val galleryLauncher: ActivityResultLauncher<PickVisualMediaRequest> = fragment.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) {
            try {
                val context = fragment.context
                val source =
                    if (context != null) ImageDecoder.createSource(
                        context.contentResolver,
                        uri
                    ) else null
                // The decoded image is copied into a mutable RGBA_F16 bitmap before scaling. A
                // null context keeps bitmap null through each step.
                var bitmap = if (source != null) ImageDecoder.decodeBitmap(source).copy(
                    Bitmap.Config.RGBA_F16,
                    true
                ) else null
                bitmap = if (bitmap != null) Bitmap.createScaledBitmap(
                    bitmap,
                    this.maxWidth,
                    this.maxHeight,
                    false
                ) else null
                if (InputValidator.isBitmapPresent(bitmap)) {
                    val encodedImage = if (bitmap != null) fragment.encodeBitmapToBase64(bitmap) else null
                    scheduleEvaluate(encodedImage)
                }
            } catch (e: Exception) {
                scheduleEvaluate(RandomUtil.xorString(1053, ""))
                e.printStackTrace()
            }
        }
    }

    private fun openCamera() {
        val intent =
            Intent(Strings.decode("", -45))
        try {
            cameraLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The callback is posted to the main thread after 1000 ms; the fragment's view may be gone by
     * then, which invokeCallback checks.
     */
    private fun scheduleEvaluate(callbackData: String?) {
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable { invokeCallback(callbackData) }
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Page script calls this; the image-only picker's result arrives in galleryLauncher.
     */
    @JavascriptInterface
    override fun selectFromPhotos(
        maxWidth: Int,
        maxHeight: Int,
    ) {
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        galleryLauncher.launch(
            PickVisualMediaRequest(
                ActivityResultContracts.PickVisualMedia.ImageOnly
            )
        )
    }

    @JavascriptInterface
    override fun takePhoto(
        maxWidth: Int,
        maxHeight: Int,
    ) {
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        // requireContext throws if the fragment is not attached.
        val context = fragment.requireContext()
        if (PermissionHelper.isPermissionGrantedCompat(context)) {
            openCamera()
        } else {
            // When the config holds this page entry, two of its values fill the dialog's first
            // text arguments; otherwise they are empty. Either way, permissionLauncher handles the
            // answer.
            if (fragment.config.pages.containsKey(RandomUtil.xorString(667, ""))) {
                val permissionDict = fragment.config.pages[RandomUtil.xorString(174, "")]
                PermissionHelper.postPermissionDialog(
                    fragment,
                    permissionDict!![RandomUtil.xorString(2303, "")].toString(),
                    permissionDict[RandomUtil.xorString(84, "")].toString(),
                    RandomUtil.xorString(4, ""),
                    RandomUtil.xorString(20, ""),
                    4,
                    requestPermissionLauncher = permissionLauncher,
                )
            } else {
                PermissionHelper.postPermissionDialog(
                    fragment,
                    "",
                    "",
                    RandomUtil.xorString(2067, ""),
                    RandomUtil.xorString(101, ""),
                    4,
                    requestPermissionLauncher = permissionLauncher,
                )
            }
        }
    }

    private fun invokeCallback(data: String?) {
        if (fragment.view != null) {
            try {
                // The script is data wrapped between two fixed strings; a null data is appended as
                // the text "null". Exceptions from evaluateJS are dropped.
                evaluateJS.invoke(StringBuilder().append(Strings.decode("", 3)).append(data).toString() + Strings.decode("", 109))
            } catch (e: Exception) {
            }
        }
    }
}
