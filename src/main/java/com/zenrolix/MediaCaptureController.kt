/*
 * Contract for a capture source that emits MediaStreams, each paired with a Completable; the
 * activity-result and permission hooks have empty default bodies, so implementers override them
 * only when needed.
 */
package com.zenrolix

import android.content.Intent
import com.zenrolix.webrtc.MediaStream

interface MediaCaptureController {
    fun setStateListener(stateListener: io.reactivex.rxjava3.core.Observable<String>)
    fun isFrontFacing(): Boolean
    fun getMediaStreams(): io.reactivex.rxjava3.core.Observable<androidx.core.util.Pair<MediaStream, io.reactivex.rxjava3.core.Completable>>
    fun release()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}
