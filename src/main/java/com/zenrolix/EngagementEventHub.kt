/*
 * Publishes engagement, queue ticket and chat message streams to outside listeners by registering
 * each one with an EventProxy under a Glia event name when the hub is built; after that, subscribe
 * and unsubscribe only forward to that proxy. The engagement stream is connected at once and
 * replays the latest engagement that has not ended. The chat stream parses raw visitor events and
 * drops messages older than a timestamp watermark. That watermark, lastChatMessageTime, is shared
 * by the stream and subscribe, both guarded by the instance monitor, and subscribing to chat
 * messages moves it to the current time.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.internal.SdkComponents
import com.zenrolix.androidsdk.internal.VisitorManager2
import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.function.Consumer

/**
 * Building an instance starts the engagement subscription at once, so construction has side
 * effects even before any listener subscribes.
 */
internal class EngagementEventHub(
    private val environment: SiteUrlProvider,
    private val sdkComponents: SdkComponents,
    queueManager: QueueManager
) {
    /**
     * Sentinel compared by identity (!==) to mark an ended engagement; as a private Any it can
     * never equal a real OmnicoreEngagement.
     */
    private val endMarker = Any()
    private val eventProxy: EventProxy = EventProxy()
    /**
     * Watermark in milliseconds, compared against System.currentTimeMillis values; a message
     * passes only when its timestamp is at or after it. Starting at 0 admits every message until
     * the first CHAT_MESSAGE subscription.
     */
    private var lastChatMessageTime: Long = 0L

    init {
        eventProxy.proxyEvent(
            Glia.Events.ENGAGEMENT.name,
            createEngagementObservable()
        )

        eventProxy.proxyEvent(
            Glia.Events.QUEUE_TICKET.name,
            queueManager.getTicketStream()
        )

        eventProxy.proxyEvent(
            Glia.Events.CHAT_MESSAGE.name,
            createMessageObservable()
        )
    }

    /**
     * switchMap drops the previous engagement's end watcher when a new engagement arrives. After
     * END, the end marker becomes the replayed item and is filtered out below, so late
     * subscribers never receive an ended engagement.
     */
    private fun createEngagementObservable(): Observable<OmnicoreEngagement> =
        sdkComponents.engagementManager
            .firstSiteEngagement
            .filter { it.isOmnicore }
            .map { toOmnicoreEngagement(it) }
            .switchMap { engagement: OmnicoreEngagement ->
                Observable.merge<Any>(
                    Observable.just(engagement),
                    engagementEndObservable(engagement)
                )
            }
            .replay(1)
            .apply {
                // This keeps the shared engagement subscribed even when there are no consumers
                this.connect()
            }
            .filter { it !== endMarker }
            .cast(OmnicoreEngagement::class.java)

    /**
     * Three visitor event kinds are merged, so queued, system and regular chat messages all reach
     * listeners in arrival order under the one CHAT_MESSAGE event.
     */
    private fun createMessageObservable(): Observable<ChatMessage> =
        Observable.merge(
            sdkComponents.authenticator.observeVisitorEvent(VisitorManager2.VisitorEvent.QUEUED_MESSAGE_CREATED),
            sdkComponents.authenticator.observeVisitorEvent(VisitorManager2.VisitorEvent.SYSTEM_MESSAGE),
            sdkComponents.authenticator.observeVisitorEvent(VisitorManager2.VisitorEvent.CHAT_MESSAGE)
        )
            .map {
                ApiServiceFactory.fromJson(it, ChatMessageResponse::class.java)
            }
            .filter {
                isNewMessage(it)
            }
            .map {
                it.toChatMessage()
            }

    @Synchronized
    private fun isNewMessage(message: ChatMessageResponse): Boolean =
        message.getTimestampMillis()
            .takeIf { timestamp ->
                timestamp >= lastChatMessageTime
            }
            ?.let {
                // Advancing the watermark means a later message carrying an earlier timestamp is
                // dropped.
                lastChatMessageTime = it
                true
            }
            ?: false

    private fun toOmnicoreEngagement(engagement: EngagementData): OmnicoreEngagement =
        OmnicoreEngagement(
            engagement,
            environment,
            sdkComponents
        )

    // Emits the end marker once the engagement has ended
    private fun engagementEndObservable(engagement: OmnicoreEngagement): Observable<Any> =
        Completable.create { emitter ->
            engagement.on(Engagement.Events.END) {
                // toSingleDefault below turns this completion into the end marker, so the merged
                // stream emits the engagement first and then the marker.
                emitter.onComplete()
            }
        }
            .toSingleDefault<Any>(endMarker)
            .toObservable()

    /**
     * Resetting to now before registering means only messages timestamped from this moment on
     * reach any chat listener, including listeners already registered.
     */
    fun <T> subscribe(event: Glia.OmnicoreEvent<T>, listener: Consumer<T>) {
        if (event == Glia.Events.CHAT_MESSAGE) {
            synchronized(this) {
                lastChatMessageTime = System.currentTimeMillis()
            }
        }
        eventProxy.subscribeTyped(event.name, event.type, listener)
    }

    fun <T> unsubscribe(event: Glia.OmnicoreEvent<T>, listener: Consumer<T>) {
        eventProxy.unsubscribeConsumer(event.name, listener)
    }

    fun <T> unsubscribe(event: Glia.OmnicoreEvent<T>) {
        eventProxy.unsubscribe(event.name)
    }
}
