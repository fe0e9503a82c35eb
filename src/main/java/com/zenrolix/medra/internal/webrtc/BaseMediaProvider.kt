/*
 * Base for video sources that turn a VideoCapturer into a local MediaStream and tie the native
 * resources to one CompositeDisposable. getMediaStreams creates that composite and hands off to
 * the subclass's captureMedia, which calls createMediaStream. That call builds a video source,
 * initializes and starts the capturer, wraps it in a track and stream, and registers cleanup for
 * both the source and the capturer. The composite's state doubles as the lifecycle flag: null
 * means not started, live means capturing, and disposed means released. setStateListener forwards
 * pause and resume events to subclass hooks, and release tears everything down.
 */
package com.zenrolix.medra.internal.webrtc

import android.content.Context
import androidx.core.util.Pair
import com.zenrolix.LogWriter
import com.zenrolix.MediaCaptureController
import com.zenrolix.MedraException
import com.zenrolix.MedraException.ErrorCause
import com.zenrolix.webrtc.MediaStream
import com.zenrolix.webrtc.PeerConnectionFactory
import com.zenrolix.webrtc.SurfaceTextureHelper
import com.zenrolix.webrtc.VideoCapturer
import com.zenrolix.webrtc.VideoSource
import com.zenrolix.webrtc.VideoTrack
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.disposables.CancellableDisposable

/** Media provider creating [MediaStream] objects. */
abstract class BaseMediaProvider(
    factory: PeerConnectionFactory?,
    val context: Context,
    textureHelper: SurfaceTextureHelper?,
    val logger: LogWriter
) : MediaCaptureController {
    /**
     * Copied from the constructor in init so that release can null them; createMediaStream and
     * createVideoTrack dereference factory with !!, so they must run before release.
     */
    private var factory: PeerConnectionFactory? = null
    private var textureHelper: SurfaceTextureHelper? = null
    /**
     * Created only by getMediaStreams; the source, capturer and state-listener cleanups added
     * later all live here.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Set by subclasses through setFrontFacing and reported through isFrontFacing.
     */
    private var frontFacing = false
    override fun isFrontFacing(): Boolean {
        return frontFacing
    }

    init {
        this.factory = factory
        this.textureHelper = textureHelper
    }

    override fun getMediaStreams(): Observable<Pair<MediaStream, Completable>> {
        // A disposed composite means release already ran, so the call is rejected instead of
        // reusing freed resources.
        if (disposables != null && disposables!!.isDisposed) {
            return Observable.error(
                MedraException(
                    "MediaProvider already released",
                    ErrorCause.INTERNAL_ERROR
                )
            )
        }
        // A live composite means an earlier call is already capturing; a second call is rejected
        // so that only one set of resources has to be released.
        if (disposables != null) {
            return Observable.error(
                MedraException(
                    "MediaProvider already captures media",
                    ErrorCause.INTERNAL_ERROR
                )
            )
        }
        // Must exist before captureMedia runs, since createMediaStream and setStateListener add to
        // it.
        disposables = CompositeDisposable()
        return captureMedia()
    }

    /**
     * Subclasses emit each stream paired with a Completable that tells subscribers when that
     * stream has ended.
     */
    abstract fun captureMedia(): Observable<Pair<MediaStream, Completable>>
    open fun setFrontFacing(value: Boolean) {
        frontFacing = value
    }

    fun createMediaStream(
        videoCapturer: VideoCapturer,
        streamId: String,
        width: Int,
        height: Int
    ): MediaStream {
        val videoTrack = createVideoTrack(videoCapturer, streamId, width, height)
        val stream = factory!!.createLocalMediaStream(streamId)
        stream.addTrack(videoTrack)
        // Disposing the composite later stops the capturer, logging any failure, and then disposes
        // it.
        disposables!!.add(CancellableDisposable {
            stopCapture(videoCapturer)
            videoCapturer.dispose()
        })
        return stream
    }

    fun startCapture(videoCapturer: VideoCapturer, width: Int, height: Int) {
        // The frame rate is fixed at 30; only the width and height vary per caller.
        videoCapturer.startCapture(width, height, 30)
    }

    fun stopCapture(videoCapturer: VideoCapturer) {
        // Failures are only logged, so teardown code that calls this, such as the cleanup in
        // createMediaStream, still goes on to dispose the capturer.
        try {
            videoCapturer.stopCapture()
        } catch (throwable: Throwable) {
            logger.logWarning(
                "Glia:VideoProvider",
                "Failed to stop video capture: " + throwable.message
            )
        }
    }

    private fun createVideoTrack(
        videoCapturer: VideoCapturer,
        streamId: String,
        width: Int,
        height: Int
    ): VideoTrack {
        // The source is told whether the capturer is a screencast, and its capturer observer must
        // be passed to initialize before startCapture so that frames have somewhere to go.
        val videoSource = factory!!.createVideoSource(videoCapturer.isScreencast)
        videoCapturer.initialize(textureHelper, context, videoSource.capturerObserver)
        startCapture(videoCapturer, width, height)
        val videoTrack =
            factory!!.createVideoTrack(streamId, videoSource)
        videoTrack.setEnabled(true)
        // Registered separately from the capturer cleanup in createMediaStream, so disposing the
        // composite frees the source as well.
        disposables!!.add(CancellableDisposable { videoSource.dispose() })
        return videoTrack
    }

    override fun setStateListener(eventObservable: Observable<String>) {
        // Before getMediaStreams the listener is dropped rather than subscribed; afterwards its
        // subscription lives in the composite and ends on release.
        if (disposables != null) {
            disposables!!.add(
                eventObservable.doOnNext { state: String? ->
                    if ("paused" == state) {
                        onPaused()
                    } else if ("resumed" == state) {
                        onResumed()
                    }
                }.ignoreElements().subscribe({ }, { throwable ->
                    logger.logError(
                        "Glia:VideoProvider",
                        "Stream event observable failed",
                        throwable
                    )
                })
            )
        }
    }

    /**
     * No-op hooks by default; subclasses with pausable capture override them.
     */
    open fun onPaused() = Unit

    open fun onResumed() = Unit

    override fun release() {
        factory = null
        textureHelper = null
        // Disposing runs every registered cleanup and leaves the composite disposed, which is what
        // getMediaStreams checks on a later call.
        disposables?.dispose()
    }

    companion object
}
