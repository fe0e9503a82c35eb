/*
 * Streams captured window frames sized to the display's pixel dimensions, with WindowFrameCapturer
 * setting the frame rate from frameRateObservable. captureMedia needs no permission and emits a
 * single stream at once, paired with a Completable built from canceledSubject. Pause and resume
 * events delivered through the base class's setStateListener reach onPaused and onResumed, which
 * pause and resume that same capturer.
 */
package com.zenrolix.medra.internal.webrtc

import android.content.Context
import androidx.core.util.Pair
import com.zenrolix.LogWriter
import com.zenrolix.WindowFrameCapturer
import com.zenrolix.webrtc.MediaStream
import com.zenrolix.webrtc.PeerConnectionFactory
import com.zenrolix.webrtc.SurfaceTextureHelper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** Video provider with an adjustable frame rate. */
class ResourceSizedVideoProvider(
    factory: PeerConnectionFactory,
    context: Context,
    textureHelper: SurfaceTextureHelper,
    logger: LogWriter,
    frameRateObservable: Observable<Int>
) : BaseMediaProvider(factory, context, textureHelper, logger), PausableVideoCapturer {
    private val canceledSubject: PublishSubject<String> = PublishSubject.create()
    private val frameRateController: WindowFrameCapturer =
        WindowFrameCapturer(logger, frameRateObservable, context.resources)

    private fun createStream(): MediaStream {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // The size comes from the display metrics at the moment captureMedia runs.
        return createMediaStream(frameRateController, "GLIAMSo0", metrics.widthPixels, metrics.heightPixels)
    }

    override fun captureMedia(): Observable<Pair<MediaStream, Completable>> {
        return Observable.just(Pair(createStream(), Completable.fromObservable(canceledSubject)))
    }

    override fun onPaused() {
        frameRateController.pause()
    }

    override fun onResumed() {
        frameRateController.resume()
    }
}
