package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject
import java.util.UUID

/**
 * Cobra automatic handshake over the unauthenticated channel. Once the handshake is complete the visitor screen video channel is connected.
 *
 * @param medraConnector Instance of Medra Connector used to connect video socket/channel
 */
internal class MedraVideoHandshake @JvmOverloads constructor(
    unauthChannelObservable: Observable<EventChannel>,
    private val medraConnector: MedraConnector,
    connectionId: String = UUID.randomUUID().toString(),
) {

    /**
     * Contains the payload sent with the "are_you_ready" ready and confirm events.
     */
    val connectionPayload: JSONObject = JSONObject()
        .put("carrier", "medra-video")
        .put("namespace", "visitor-screen-video")
        .put("connection_id", connectionId)

    /**
     * Use that observable to start the videoChannel connection.
     */
    val videoChannelObservable: Observable<VideoChannel> = unauthChannelObservable
        .flatMap { channel: EventChannel -> handshake(channel) }
        .doOnNext { Logger.i("Acme:Cobra", "Cobra handshake complete") }
        .flatMap { medraConnector.connect("visitor-screen-video") }

    /**
     * This will execute 2 paths in parallel (merge):
     * 1. We send "ready" to the operator to indicate that we are ready to handle the handshake and after that we are waiting for "confirm" from operator
     * 2. We are waiting for operator to be "ready" and after that send "confirm"
     */
    private fun handshake(channel: EventChannel): Observable<EventChannel> {
        // Both paths map to the same channel, so whichever completes the handshake first passes
        // and the second, equal emission is dropped here. The channel then reaches the video
        // connect once per handshake.
        return Observable.merge(
            sendReadyEvent(channel),
            subscribeToOperatorReady(channel)
        ).distinctUntilChanged()
    }

    /**
     * Waiting for operator to be ready.
     * After operator is ready the visitor sends "confirm" itself instead of waiting for a "confirm" event from the operator.
     * @return the channel once the operator is ready
     */
    private fun subscribeToOperatorReady(channel: EventChannel): Observable<EventChannel> {
        // This is the operator's "ready" event, not a reply to ours. Answering it with our own
        // "confirm" completes the handshake without waiting for the operator.
        val operatorReady = channel.observeEvent("participant-waiter:cobra:are_you_ready:ready")

        // Every operator "ready" event sends another "confirm". Only the first resulting channel
        // emission survives the distinct filters.
        return operatorReady
            .doOnNext { channel.sendEvent("participant-waiter:cobra:are_you_ready:confirm", connectionPayload) }
            .doOnNext { Logger.i("Acme:Cobra", "Handshake autoconfirmed from visitor side") }
            //When handshake is complete, we return te channel
            .map { channel }
            .distinctUntilChanged()
    }

    /**
     * Sends "ready" to the operator and then waits for the operator's "confirm".
     * @return the channel once the operator has confirmed
     */
    private fun sendReadyEvent(channel: EventChannel): Observable<EventChannel> {
        // The send runs when this is subscribed. "andThen" subscribes to the confirm events only
        // after the send action has completed.
        val operatorConfirm = channel.observeEvent("participant-waiter:cobra:are_you_ready:confirm")

        //When handshake is complete, we return te channel
        return Completable.fromAction { channel.sendEvent("participant-waiter:cobra:are_you_ready:ready", connectionPayload) }
            .andThen(operatorConfirm)
            .doOnNext { Logger.i("Acme:Cobra", "Handshake autoconfirmed from operator side") }
            .map { channel }
            .distinctUntilChanged()
    }
}
