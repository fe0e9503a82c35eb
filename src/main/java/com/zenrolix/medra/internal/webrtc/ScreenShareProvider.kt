/*
 * Shares the screen through a MediaProjection-based ScreenCapturerAndroid once the user grants
 * screen capture. captureMedia only asks the permissions object to request capture and then
 * returns streamSubject. The result arrives in onActivityResult, which either builds a
 * display-sized stream from the returned intent or fails the subject with PERMISSIONS_DENIED. Each
 * stream is paired with a Completable over canceledSubject, which completes when the projection
 * stops, so subscribers learn that sharing has ended.
 */
package com.zenrolix.medra.internal.webrtc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.util.DisplayMetrics
import androidx.core.util.Pair
import com.zenrolix.LogWriter
import com.zenrolix.MedraException
import com.zenrolix.MedraException.ErrorCause
import com.zenrolix.ScreenCapturePermission
import com.zenrolix.webrtc.MediaStream
import com.zenrolix.webrtc.PeerConnectionFactory
import com.zenrolix.webrtc.ScreenCapturerAndroid
import com.zenrolix.webrtc.SurfaceTextureHelper
import com.zenrolix.webrtc.VideoCapturer
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject

internal class ScreenShareProvider(
    factory: PeerConnectionFactory,
    context: Context,
    textureHelper: SurfaceTextureHelper,
    logger: LogWriter,
    private val permissions: ScreenCapturePermission
) : BaseMediaProvider(factory, context, textureHelper, logger) {
    /**
     * Replays the stream created in onActivityResult to any subscriber, whether it subscribed
     * before or after consent.
     */
    private val streamSubject: ReplaySubject<MediaStream> = ReplaySubject.create()
    private val canceledSubject: PublishSubject<String> = PublishSubject.create()
    override fun captureMedia(): Observable<Pair<MediaStream, Completable>> {
        permissions.requestScreenCapture()
        return streamSubject.map { Pair.create(it, Completable.fromObservable(canceledSubject)) }
    }

    private fun createMediaStream(intent: Intent): MediaStream {
        val metrics = displayMetrics
        return createMediaStream(
            createScreenCapturer(intent),
            "GLIAMSs0",
            metrics.widthPixels,
            metrics.heightPixels
        )
    }

    private fun createScreenCapturer(intent: Intent): VideoCapturer {
        return ScreenCapturerAndroid(intent, object : MediaProjection.Callback() {
            override fun onStop() {
                logger.logWarning(
                    "Glia:Medra:Screen",
                    "User revoked permission to capture the screen."
                )
                // Completing the subject completes the Completable paired with each emitted
                // stream.
                canceledSubject.onComplete()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Activity results for other request codes are ignored.
        if (permissions.getRequestCode() != requestCode) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            streamSubject.onError(
                MedraException(
                    "Participant declined screen sharing request",
                    ErrorCause.PERMISSIONS_DENIED
                )
            )
        } else if (data != null) {
            streamSubject.onNext(createMediaStream(data))
        }
    }

    /**
     * No runtime permission is involved here; consent comes back through onActivityResult instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) = Unit

    /**
     * Recomputed on each access from the activity's default display, so the size matches the
     * screen at the time the stream is created.
     */
    private val displayMetrics: DisplayMetrics
        get() {
            val defaultDisplay = permissions.getActivity().windowManager.defaultDisplay
            return DisplayMetrics().also { metrics ->
                defaultDisplay.getMetrics(metrics)
            }
        }
}
