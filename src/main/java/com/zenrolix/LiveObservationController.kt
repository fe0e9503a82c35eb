/*
 * Accepts incoming live observation requests on each video channel and streams the app window as
 * local video. It also pauses and resumes that stream for three independent reasons: screen
 * sharing, the app going to the background, and explicit pause calls. Requests flow from the
 * handshake's channel stream through acceptance into activeConnection, which pause and resume act
 * on. pauseTracker records which reasons are active, so video resumes only after every reason has
 * cleared. The engagement end calls stop, which ends the channel, clears shared references and
 * disposes every subscription.
 */
package com.zenrolix

import com.zenrolix.androidsdk.internal.AppComponents
import com.zenrolix.androidsdk.internal.AppLifecycle
import com.zenrolix.androidsdk.liveobservation.LiveObservation
import com.zenrolix.androidsdk.screensharing.ScreenSharing
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import java.util.concurrent.atomic.AtomicReference

internal class LiveObservationController(
    cobraConnector: MedraVideoHandshake,
    appLifecycle: Observable<AppLifecycle.AppLifecycleState>,
    completionTrigger: Completable,
    screenSharingState: Observable<ScreenSharing.Status>,
    private val frameRateObservable: Observable<Int>,
    liveObservationStreamingStateMonitor: StreamingStateController,
) : LiveObservation {

    private val streamingStateMonitor = liveObservationStreamingStateMonitor
    private val subscriptions = CompositeDisposable()
    /**
     * Holds the latest channel so that a newly emitted one can stop the previous channel's
     * communication, and so that stop can end it.
     */
    private val currentVideoChannel = AtomicReference<VideoChannel?>()
    /**
     * Local video of the accepted request; while null, pause and resume only update pauseTracker
     * and the monitor is not told.
     */
    private val activeConnection = AtomicReference<MediaStreamHolder?>()
    /**
     * Remembers reasons across connections, so restoreStreamingState can apply pauses that
     * happened before a request was accepted.
     */
    private val pauseTracker = ReasonStateTracker()

    /**
     * All four subscriptions share one CompositeDisposable so that stop, triggered by the
     * completion subscription, disposes them together, including itself.
     */
    init {
        subscriptions.add(subscribeToConnection(cobraConnector))
        subscriptions.add(subscribeToCompletion(completionTrigger))
        subscriptions.add(subscribeToAppLifecycle(appLifecycle))
        subscriptions.add(subscribeToScreenSharing(screenSharingState))
    }

    /**
     * Derives the lifecycle, engagement-end and frame-rate streams from their providers and
     * delegates to the primary constructor.
     */
    constructor(
        cobraConnector: MedraVideoHandshake,
        engagementTracker: EngagementMonitor,
        appStateProvider: AppComponents,
        screenSharingState: Observable<ScreenSharing.Status>,
        liveObservationFrameRateUseCase: ObservationFrameRateUseCase,
        liveObservationStreamingStateMonitor: StreamingStateController
    ) : this(
        cobraConnector = cobraConnector,
        appLifecycle = appStateProvider.observeAppLifecycle(),
        completionTrigger = engagementTracker.getEngagementEndObservable(),
        screenSharingState = screenSharingState,
        frameRateObservable = liveObservationFrameRateUseCase.observeFrameRate(),
        liveObservationStreamingStateMonitor = liveObservationStreamingStateMonitor
    )

    /**
     * Each reason carries the status reported to the streaming monitor while that reason keeps the
     * video paused.
     */
    enum class PauseReason(
        val streamingState: StreamingStatus
    ) {
        SENSITIVE_DATA(
            streamingState = StreamingStatus.PAUSED_SENSITIVE_INFO
        ),
        IN_BACKGROUND(
            streamingState = StreamingStatus.PAUSED_APP_MINIMIZE
        ),
        ONGOING_SCREEN_SHARING(
            streamingState = StreamingStatus.PAUSED_SCREEN_SHARING
        )
    }

    private fun subscribeToScreenSharing(
        screenSharingState: Observable<ScreenSharing.Status>
    ): Disposable = screenSharingState.subscribe(
        { status ->
            when (status) {
                // Screen sharing and not sharing toggle only their own reason; other statuses are
                // ignored.
                ScreenSharing.Status.SHARING -> pauseStreaming(PauseReason.ONGOING_SCREEN_SHARING)
                ScreenSharing.Status.NOT_SHARING -> resumeStreaming(PauseReason.ONGOING_SCREEN_SHARING)
                else -> Unit
            }
        },
        { e ->
            Logger2.error("Glia:LiveObservation", "Error listening to screen-sharing state updates", e)
        }
    )

    private fun subscribeToConnection(cobraConnector: MedraVideoHandshake): Disposable {
        // switchMap drops the previous channel's requests, and the previous acceptance, once a
        // newer item arrives; the old channel is stopped first through getAndSet.
        return cobraConnector.videoChannelObservable
            .doOnNext { videoChannel ->
                currentVideoChannel.getAndSet(videoChannel)?.stopCommunication()
            }
            .switchMap(VideoChannel::getCommunicationRequests)
            .doOnNext { request ->
                Logger2.info("Glia:LiveObservation", "Live Observation connection request received:${request.describe()}")
            }
            .doOnError { e ->
                Logger2.error("Glia:LiveObservation", "Failed to establish Live Observation connection", e)
            }
            .switchMap { acceptLiveObservationRequest(it) }
            .doOnNext(::restoreStreamingState)
            .doOnNext {
                Logger2.info("Glia:LiveObservation", "Live Observation request accepted")
            }
            .doOnNext {
                streamingStateMonitor.startPolling()
            }
            .doOnError { e ->
                Logger2.error("Glia:LiveObservation", "Failed to accept Live Observation request", e)
            }
            .doOnNext {
                // Set after restoreStreamingState, so later pause and resume calls reach this
                // holder.
                activeConnection.set(it.getLocalVideo())
            }
            .ignoreElements()
            .subscribe(
                {
                    // Runs only when the whole chain completes, because ignoreElements discards
                    // every accepted connection and keeps only termination.
                    Logger2.info("Glia:LiveObservation", "Live Observation connection closed")
                    activeConnection.set(null)
                    streamingStateMonitor.reset()
                },
                { e ->
                    Logger2.error("Glia:LiveObservation", "Live Observation observable failed", e)
                }
            )
    }

    private fun subscribeToCompletion(completionTrigger: Completable): Disposable {
        // The engagement end completing calls stop, which tears everything down.
        return completionTrigger.subscribe(
            Action(::stop),
            { e ->
                Logger2.error("Glia:LiveObservation", "Error listening to 'engagement end' event", e)
            }
        )
    }

    private fun subscribeToAppLifecycle(appLifecycle: Observable<AppLifecycle.AppLifecycleState>): Disposable {
        return appLifecycle.subscribe(
            { appLifecycleState ->
                when (appLifecycleState) {
                    AppLifecycle.AppLifecycleState.IN_BACKGROUND -> pauseStreaming(PauseReason.IN_BACKGROUND)
                    AppLifecycle.AppLifecycleState.IN_FOREGROUND -> resumeStreaming(PauseReason.IN_BACKGROUND)
                    else -> Unit
                }
            },
            { e ->
                Logger2.error("Glia:LiveObservation", "Error listening to app lifecycle events", e)
            })
    }

    /**
     * Video is taken from the app window at the rates emitted by frameRateObservable.
     */
    private fun acceptLiveObservationRequest(request: RequestResolver): Observable<VideoTracks> {
        return request.accept(
            RequestResolver.AcceptOptions.VideoAcceptOptions(
                videoSource = VideoProviderSource.Window(frameRateObservable)
            )
        )
    }

    private fun restoreStreamingState(streams: VideoTracks) {
        streams.getLocalVideo()?.let { holder ->
            when {
                // Example: the app goes to the background before a request arrives, so
                // IN_BACKGROUND is already active and the new holder is paused at once.
                pauseTracker.hasActiveState() -> holder.pause()
                else -> holder.resume()
            }
        }
    }

    private fun pauseStreaming(reason: PauseReason) {
        // Returns early when the tracker reports no change, leaving the stream and the monitor
        // untouched.
        if (!pauseTracker.updateState(reason, true)) return

        activeConnection.get()?.let { streams ->
            Logger2.info("Glia:LiveObservation", "Live Observation video stream paused")
            streams.pause()
            // The monitor reports the most recent pause reason.
            streamingStateMonitor.updateStreamingState(reason)
        }
    }

    private fun resumeStreaming(reason: PauseReason) {
        if (!pauseTracker.updateState(reason, false)) return

        // Check if we still have active pause states
        if (pauseTracker.hasActiveState()) {
            // Example: SENSITIVE_DATA and ONGOING_SCREEN_SHARING are both active and sharing ends;
            // the video stays paused and the monitor shows the remaining reason's status.
            pauseTracker.getActiveReason()?.let {
                streamingStateMonitor.updateStreamingState(it)
            }
            return // Still paused, don't resume streaming
        }

        // Safe to resume streaming
        activeConnection.get()?.let { stream ->
            Logger2.info("Glia:LiveObservation", "Live Observation video stream resumed")
            stream.resume()
            // Reached only once no reason is active.
            streamingStateMonitor.markOngoing()
        }
    }

    /**
     * Stops the channel before clearing references and subscriptions; pauseTracker is left as is,
     * so pause reasons survive.
     */
    fun stop() {
        currentVideoChannel.get()?.stopCommunication()
        currentVideoChannel.set(null)
        activeConnection.set(null)
        subscriptions.clear()
        streamingStateMonitor.reset()
    }

    /**
     * Uses SENSITIVE_DATA, so explicit pauses combine with the other reasons instead of overriding
     * them.
     */
    override fun pause() {
        pauseStreaming(PauseReason.SENSITIVE_DATA)
    }

    override fun resume() {
        resumeStreaming(PauseReason.SENSITIVE_DATA)
    }
}
