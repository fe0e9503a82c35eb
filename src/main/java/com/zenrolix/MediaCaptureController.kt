package com.zenrolix

import android.content.Intent
import com.zenrolix.webrtc.MediaStream

internal interface MediaCaptureController {
    fun setStateListener(stateListener: gq.n_2<String>)
    fun isActive(): Boolean
    fun getMediaStreams(): gq.n_2<f2.e_2<MediaStream, gq.a_2>>
    fun release()

    /**
     * Default no-op bodies mean implementations only override the activity and permission results
     * they need.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}
