/*
 * Builds outgoing media streams from a video source and forwards Android activity and permission
 * results to the capture controller behind the latest stream. createStreamObservable creates the
 * controller, remembers it, and maps each media pair it emits into a stream.
 */
package com.zenrolix

import android.content.Context
import android.content.Intent
import androidx.core.util.Pair
import com.zenrolix.webrtc.EglBase
import com.zenrolix.webrtc.MediaStream
import com.zenrolix.webrtc.PeerConnectionFactory
import com.zenrolix.webrtc.SurfaceTextureHelper
import io.reactivex.rxjava3.core.Observable

class VideoStreamManager constructor(
    private val factory: PeerConnectionFactory,
    private val context: Context,
    private val textureHelper: SurfaceTextureHelper,
    private val eglContext: EglBase.Context,
    private val isForegroundObservable: Observable<Boolean>,
    private val logger: LogWriter
) {
    /**
     * Replaced on every createStreamObservable call and null before the first; while null,
     * forwarded results are dropped.
     */
    private var provider: MediaCaptureController? = null

    fun createStreamObservable(
        videoSource: VideoProviderSource,
        signalingChannel: ConnectionChannel
    ): Observable<OutgoingMedraStream> {
        val provider = videoSource.createProvider(factory, context, textureHelper, logger)
            .also { this.provider = it }

        // Each emitted stream's state observable is handed back to the controller as its state
        // listener, so the controller follows the stream it produced.
        return provider.getMediaStreams()
            .map { createStream(videoSource, it, provider, signalingChannel, isForegroundObservable) }
            .doOnNext { provider.setStateListener(it.observeState()) }
    }

    fun createStream(
        videoSource: VideoProviderSource,
        media: Pair<MediaStream, io.reactivex.rxjava3.core.Completable>,
        provider: MediaCaptureController,
        signalingChannel: ConnectionChannel,
        isForegroundObservable: Observable<Boolean>
    ): OutgoingMedraStream {
        // The pair's second element is the Completable passed to the stream as its cancel signal.
        val stream = media.first
        val disposable = media.second
        // Screen sources pass their mode and the foreground observable to ScreenStream; any other
        // source gets a plain OutgoingMedraStream built without the foreground observable.
        return when (videoSource) {
            is VideoProviderSource.Screen -> ScreenStream(
                videoSource.mode,
                stream,
                disposable,
                provider,
                eglContext,
                signalingChannel,
                isForegroundObservable,
                logger
            )
            else -> OutgoingMedraStream(
                stream,
                disposable,
                provider,
                eglContext,
                signalingChannel,
                logger
            )
        }
    }

    fun createRenderer(stream: MediaStream): MediaStreamRenderer {
        return MediaStreamRenderer(stream, eglContext)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        provider?.onActivityResult(requestCode, resultCode, data)
    }

    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        provider?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
