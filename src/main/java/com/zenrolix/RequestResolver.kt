/*
 * Wraps one incoming communication request and lets the caller resolve it once, by accepting or by
 * declining. Accepting passes the chosen AcceptOptions to the injected AcceptListener and returns
 * its Observable of video tracks; declining runs the injected Runnable. Both paths share one flag,
 * so the first call wins and any later accept or decline throws a MedraException. Each
 * AcceptOptions turns a request id into the acceptance message, which carries media options only
 * for video.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Observable

/**
 * Resolves a [CommunicationRequestMessage] by accepting or declining it.
 * A request can be resolved only once.
 */
public class RequestResolver internal constructor(
    private val request: CommunicationRequestMessage,
    private val onAccept: AcceptListener,
    private val onDecline: Runnable,
) {

    /**
     * Set by decline as well as accept, so it means "resolved", not only "accepted".
     */
    private var accepted = false

    /**
     * @suppress
     */
    public interface AcceptListener {
        /**
         * @suppress
         */
        public fun accept(options: AcceptOptions): Observable<VideoTracks>
    }

    /**
     * @suppress
     */
    public sealed interface AcceptOptions {
        /**
         * @suppress
         */
        public fun resolve(requestId: Double): CommunicationAcceptedMessage

        /**
         * @suppress
         */
        public object AudioOnlyAcceptOptions : AcceptOptions {
            /**
             * Audio-only acceptance carries just the request id, with no media options.
             */
            override fun resolve(requestId: Double): CommunicationAcceptedMessage =
                CommunicationAcceptedMessage(requestId)
        }

        /**
         * @suppress
         */
        public data class VideoAcceptOptions(
            val videoSource: VideoProviderSource,
        ) : AcceptOptions {
            /**
             * Unlike the audio-only case, this adds a default MediaOptions instance to the
             * message.
             */
            override fun resolve(requestId: Double): CommunicationAcceptedMessage =
                CommunicationAcceptedMessage(requestId, CommunicationAcceptedMessage.MediaOptions())

            override fun toString(): String = "Video(videoSource=$videoSource)"
        }
    }

    /**
     * @suppress
     */
    public fun describe(): String = "{id=${request.id}, isVideoOffered=${request.offer.hasVideo()}, isVideoRequested=${request.request.isVideoRequested()}}"

    /**
     * @suppress
     */
    public fun isVideoOffered(): Boolean = request.offer.hasVideo()

    /**
     * @suppress
     */
    public fun isVideoRequested(): Boolean = request.request.isVideoRequested()

    /**
     * @suppress
     */
    public fun hasVideo(): Boolean = isVideoOffered() || isVideoRequested()

    /**
     * @suppress
     */
    public fun accept(options: AcceptOptions): Observable<VideoTracks> {
        // The flag is checked and set before the listener runs, so a second call throws with
        // INTERNAL_ERROR and never reaches onAccept or onDecline.
        if (accepted) {
            throw MedraException("Cannot accept request that is already resolved", MedraException.ErrorCause.INTERNAL_ERROR)
        } else {
            accepted = true
        }
        return onAccept.accept(options)
    }

    /**
     * @suppress
     */
    public fun decline() {
        // Shares the accept flag, so declining an accepted request throws, and accepting a
        // declined one does too.
        if (accepted) {
            throw MedraException("Cannot decline request that is already resolved", MedraException.ErrorCause.INTERNAL_ERROR)
        } else {
            accepted = true
        }
        onDecline.run()
    }
}
