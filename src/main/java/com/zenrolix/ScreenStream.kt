/*
 * Outgoing stream for screen capture that, in APP_BOUNDED mode, pauses while the app is in the
 * background and resumes when it returns to the foreground.
 */
package com.zenrolix

import com.zenrolix.webrtc.EglBase
import com.zenrolix.webrtc.MediaStream
import io.reactivex.rxjava3.core.Observable

class ScreenStream(
    mode: StreamBoundMode,
    nativeStream: MediaStream,
    canceled: io.reactivex.rxjava3.core.Completable,
    provider: MediaCaptureController,
    renderContext: EglBase.Context,
    signalingChannel: ConnectionChannel,
    isForegroundObservable: Observable<Boolean>,
    logger: LogWriter
) : OutgoingMedraStream(nativeStream, canceled, provider, renderContext, signalingChannel, logger) {

    /**
     * UNBOUNDED mode skips the subscription, so the stream keeps running regardless of foreground
     * state. The subscription is registered through addDisposable, and its errors are only logged.
     */
    init {

        if (mode == StreamBoundMode.APP_BOUNDED)
            isForegroundObservable.subscribe({ isForeground ->
                if (isForeground) {
                    resume()
                } else {
                    pause()
                }
            }, { throwable -> logger.logInfo("Glia:Medra:ScreenStream", throwable.message) })
                .also { addDisposable(it) }
    }
}
