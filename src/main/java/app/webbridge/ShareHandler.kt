/*
 * Carries out the page's share and print requests: each share opens a system chooser, and printing
 * hands a photo to the print service.
 */
package app.webbridge

import android.content.Intent
import android.net.Uri
import androidx.print.PrintHelper
import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment

// Shares or prints what the page hands over, through the system's share sheet and print service.
class ShareHandler(private val fragment: BridgeFragment) : ShareBridge {

    override fun sharePhoto(url: String, mimeType: String?, messageId: String?) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType ?: "image/*")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse(url))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivity(Intent.createChooser(intent, null))
    }

    override fun shareText(text: String, messageId: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        fragment.startActivity(Intent.createChooser(intent, null))
    }

    override fun printPhoto(url: String, mimeType: String?, messageId: String?) {
        // The print job is named after messageId, or after the URL when there is no messageId.
        PrintHelper(fragment.requireActivity()).printBitmap(messageId ?: url, Uri.parse(url))
    }
}
