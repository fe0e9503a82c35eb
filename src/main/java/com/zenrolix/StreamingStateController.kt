/*
 * Reports the current video streaming status over the event channel. updateStreamingState and
 * markOngoing push a status into a processor that starts at ONGOING. Once startPolling runs, the
 * latest status is sent as an event tagged cobrowse on each status change, on each new channel,
 * and every 10 seconds.
 */
package com.zenrolix

import com.zenrolix.LiveObservationController.PauseReason
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.processors.BehaviorProcessor
import java.util.concurrent.TimeUnit
import org.json.JSONArray

internal class StreamingStateController(
    private val channelObservable: Observable<EventChannel>,
) {
    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    private val streamingStateProcessor = BehaviorProcessor.createDefault(StreamingStatus.ONGOING)
    private val streamingState = streamingStateProcessor.onBackpressureLatest().toObservable()

    fun createPollingInterval(): Observable<Long> = Observable.interval(0, 10, TimeUnit.SECONDS)
    private fun createStatePollingObservable(): Observable<Unit> {
        return Observable.combineLatest(
            streamingState, channelObservable,
            createPollingInterval()
        ) { state: StreamingStatus, channel: EventChannel, _: Long -> publishState(state, channel) }
    }

    fun updateStreamingState(reason: PauseReason) {
        streamingStateProcessor.onNext(reason.streamingState)
    }

    private fun publishState(state: StreamingStatus, channel: EventChannel) {
        logDebug("Publishing $state")
        channel.sendEventWithAttachments(
            "liveobservation-video-state", state.asPayload(),
            JSONArray().put("cobrowse")
        )
    }

    /**
     * Stops polling as well as resetting the status, so startPolling must be called again to
     * resume publishing.
     */
    fun reset() {
        disposables.clear()
        streamingStateProcessor.onNext(StreamingStatus.ONGOING)
    }

    fun markOngoing() {
        streamingStateProcessor.onNext(StreamingStatus.ONGOING)
    }

    /**
     * Each call adds its own subscription, so calling twice without reset sends every status
     * twice.
     */
    fun startPolling() {
        disposables.add(
            createStatePollingObservable()
                .subscribe()
        )
    }
}
