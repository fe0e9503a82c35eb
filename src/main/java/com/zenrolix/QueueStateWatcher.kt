/*
 * Lets callers watch state changes of chosen queues over one shared pub/sub channel. subscribe
 * checks that the IDs are UUIDs, stores the callback under each ID, starts a single queue-update
 * stream while any listener exists, and sends a "watch" event listing every stored ID as a topic.
 * Incoming "change" events are kept only for stored queue IDs, parsed into Queue objects and
 * passed to each callback stored under that ID. unsubscribe removes a callback and tears the
 * stream down once no listeners remain.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.queuing.Queue
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.function.Consumer
import org.json.JSONArray
import org.json.JSONObject

internal class QueueStateWatcher(pubSubObservable: Observable<PubSubClient>) {
    private val listenersMapLazy = lazy { BiMap<String, Consumer<Queue>>() }
    private val listenersMap by listenersMapLazy

    private var queueStateObservable: Observable<Queue>? = null
    private val disposables = CompositeDisposable()

    /**
     * switchMap re-joins the channel whenever a new PubSubClient is emitted and drops the old one;
     * replay(1) gives later subscribers the latest joined channel, and refCount keeps the join
     * alive only while something is subscribed.
     */
    private val queueUpdateChannelLazy =
        lazy { pubSubObservable.switchMap { pubSubClient: PubSubClient -> pubSubClient.joinChannel(CHANNEL) }.replay(1).refCount() }
    private val queueUpdateChannelObservable: Observable<EventChannel> by queueUpdateChannelLazy

    /**
     * Keeps at most one queue stream, and only while listeners exist: it creates the stream when
     * the first listener arrives and drops it when the last one leaves.
     */
    private fun ensureQueueSubscription(onError: Consumer<GliaException>?) {
        if (queueStateObservable == null && !listenersMap.isEmpty()) {
            queueStateObservable = createQueueUpdateObservable(onError)

            val subscription = queueStateObservable!!.subscribe(
                { queue -> notifyListeners(queue) },
                { error ->
                    Logger.error(TAG, "Error listening for Queue state updates", error)
                    reportError("Error listening for Queue state updates", onError)
                }
            )
            disposables.add(subscription)
        }

        // disposables also holds the watch subscriptions from sendWatchTopics, so clearing it
        // cancels those too and lets refCount release the shared channel.
        if (queueStateObservable != null && listenersMap.isEmpty()) {
            queueStateObservable = null
            disposables.clear()
        }
    }

    /**
     * Each call adds its own subscription, which stays in disposables until the last listener
     * goes. Because the channel is replayed, the "watch" event goes out at once with the current
     * IDs, and again whenever a new channel is emitted.
     */
    private fun sendWatchTopics(onError: Consumer<GliaException>?) {
        val subscription = queueUpdateChannelObservable.subscribe(
            { channel: EventChannel ->
                val queueIdsSet = listenersMap.keySet()
                channel.sendEvent("watch", buildTopicsJson(queueIdsSet))
            },
            { error ->
                Logger.error(TAG, "Failed to update Queue state channel topics", error)
                reportError("Failed to update Queue state channel topics", onError)
            }
        )
        disposables.add(subscription)
    }

    fun unsubscribe(consumer: Consumer<Queue>?) {
        consumer ?: return
        listenersMap.removeValue(consumer)
        ensureQueueSubscription(null)
    }

    fun subscribe(
        queueIdArray: Array<String>?,
        onError: Consumer<GliaException>,
        callback: Consumer<Queue>?
    ) {
        // Null or empty IDs, or a null callback, return silently without calling onError.
        if (queueIdArray.isNullOrEmpty() || callback == null) return

        if (!areQueueIdsValid(queueIdArray)) {
            onError.accept(
                GliaException(
                    "One or more Queue Ids are invalid",
                    GliaException.Cause.INVALID_INPUT
                )
            )
            return
        }
        val queueIds = queueIdArray.toList()
        // The callback is stored before ensureQueueSubscription runs, so the map is non-empty and
        // the stream starts. The watch event is sent last, so its topics already include these
        // IDs.
        listenersMap.putForKeys(queueIds, callback)
        ensureQueueSubscription(onError)
        sendWatchTopics(onError)
    }

    /**
     * Each event is handled in its own inner Observable. A missing queue_id or a parse failure
     * then drops only that event and reports it, while the outer stream stays alive.
     */
    private fun createQueueUpdateObservable(onError: Consumer<GliaException>?): Observable<Queue> {
        return queueUpdateChannelObservable
            .switchMap { channel: EventChannel -> channel.observeEventLeavingChannel("change", true) }
            .flatMap { jsonObject: JSONObject ->
                Observable.just(jsonObject) // Only forward updates for Queue IDs we're interested in
                    .filter { item -> listenersMap.containsKey(item.getString("queue_id")) } // Convert queue JSON to its object
                    .map { ApiServiceFactory.fromJson(it, Queue::class.java) } // Handle error
                    .onErrorResumeNext { error ->
                        Logger.error(TAG, "Error listening for Queue state updates", error)
                        reportError("Error listening for Queue state updates", onError)
                        Observable.empty()
                    }
            }
    }

    private fun reportError(message: String, consumer: Consumer<GliaException>?) {
        consumer?.accept(GliaException(message, GliaException.Cause.INTERNAL_ERROR))
    }

    private fun notifyListeners(queue: Queue?) {
        if (queue != null) {
            // Iterates over a copy of the callbacks, so a callback that unsubscribes during
            // dispatch does not change the collection being looped over.
            listenersMap.getValues(queue.id).toList().forEach { consumer: Consumer<Queue> ->
                consumer.accept(queue)
            }
        }
    }

    private fun areQueueIdsValid(queueIdArrays: Array<String>): Boolean {
        return queueIdArrays.all { queueId: String -> UuidValidator.isValidUuid(queueId) }
    }

    private fun buildTopicsJson(queueIdsSet: Set<String>): JSONObject {
        // For example, IDs {"a", "b"} become {"topics": ["queue:a", "queue:b"]}.
        val topicsList = queueIdsSet.map { id -> "queue:$id" }
        val topicsJsonArray = JSONArray(topicsList)
        return JSONObject().put("topics", topicsJsonArray)
    }

    companion object {
        private const val CHANNEL = "queue:multi"
        private val TAG = "Glia:" + QueueStateWatcher::class.java.simpleName
    }
}
