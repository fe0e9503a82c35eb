/*
 * Declares the photo picking and capture calls that JavaScript invokes with a width and a height.
 */
package app.webbridge

import android.webkit.JavascriptInterface

interface PhotoBridge {


    @JavascriptInterface
    fun selectFromPhotos(maxWidth: Int, maxHeight: Int)

    @JavascriptInterface
    fun takePhoto(maxWidth: Int, maxHeight: Int)


}
