/*
 * Wraps a Phoenix socket behind SocketClient, and each joined topic behind an EventChannel that
 * exchanges JSONObject. joinChannel creates a Phoenix channel, wraps it in BaseChannel with the
 * one lazily built Gson, and joins it. The join reply reaches the caller's BiConsumer as either
 * the channel or an error. Incoming payload maps are converted to JSONObject and emitted on an
 * RxJava Observable. Outgoing JSONObjects are turned back into maps through Gson before pushing.
 * Any received event, and any "ok" reply, fires the channel's ready callback.
 */
package com.zenrolix

import com.zenrolix.androidsdk.GliaException
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.function.BiConsumer
import java.util.function.Consumer
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.phoenixframework.Channel
import org.phoenixframework.Defaults
import org.phoenixframework.Push
import org.phoenixframework.Socket

open class BaseSocket constructor(url: String, params: Map<String, Any>) :
    SocketClient {

    companion object {
        // Method to convert Map to JSONObject
        private fun mapToJsonObject(
            payload: Map<String, Any?>
        ): JSONObject {
            // Nested maps and lists are rewritten recursively through convertValue, so {"a":
            // [{"b": 1}]} becomes a JSONObject holding a JSONArray holding a JSONObject; org.json
            // drops a key whose value is null.
            val jsonObject = JSONObject()
            for ((key, value) in payload) {
                jsonObject.put(key, convertValue(value))
            }
            return jsonObject
        }


        // Method to convert List to JSONArray
        private fun listToJsonArray(payloads: List<Any>): JSONArray {
            val jsonArray = JSONArray()
            for (item in payloads) {
                jsonArray.put(convertValue(item))
            }
            return jsonArray
        }

        // Helper method to convert values properly
        private fun convertValue(obj: Any?): Any? {
            // Only Map and List are rewritten; strings, numbers, booleans and null pass through
            // unchanged and are left to org.json to accept.
            return when (obj) {
                is Map<*, *> -> mapToJsonObject(obj as Map<String, Any?>) // Convert sub-map to JSONObject
                is List<*> -> listToJsonArray(obj as List<Any>) // Convert sub-list to JSONArray
                else -> obj // Keep primitive values as they are
            }
        }
    }

    private val gsonLazy = lazy { Gson() }
    /**
     * The socket speaks protocol "2.0.0" with the library's default encoder and decoder, over an
     * OkHttpClient built for this instance alone.
     */
    protected val socket: Socket = Socket(
        url,
        params,
        "2.0.0",
        Defaults.encode,
        Defaults.decode,
        OkHttpClient.Builder().build()
    ).apply {
        // The wait before each reconnect attempt comes from RetryDelays.DEFAULT, keyed by the
        // retry count.
        reconnectAfterMs = { retry -> RetryDelays.DEFAULT.nextDelay(retry.toLong()) }
    }

    override fun joinChannel(
        topic: String,
        params: Map<String, Any>,
        callback: BiConsumer<EventChannel?, Throwable?>?
    ) {
        Logger.d("Glia:PhoenixClient", "joinChannel", topic, params, "callback")

        // A new BaseChannel with its own random identity is made per call, so joining the same
        // topic twice yields two unequal channels.
        val channel = socket.channel(topic, params)
        attachChannel(BaseChannel(channel, gson), callback)
    }

    val gson: Gson
        get() = gsonLazy.value

    fun attachChannel(
        channel: BaseChannel,
        consumer: BiConsumer<EventChannel?, Throwable?>?
    ) {
        // The join reply arrives asynchronously; onJoinResult translates it for the caller.
        channel.join {
            onJoinResult(consumer, channel, it)
        }
    }

    private fun onJoinResult(
        consumer: BiConsumer<EventChannel?, Throwable?>?,
        channel: BaseChannel,
        e: Throwable?
    ) {
        // With a null consumer the outcome is dropped; otherwise exactly one of the two arguments
        // is non-null.
        if (consumer != null) {
            if (null != e) {
                consumer.accept(null, e)
            } else {
                consumer.accept(channel, null)
            }
        }
    }


    override fun disconnect() {
        // Code 1000 is the standard WebSocket normal closure.
        socket.disconnect(1000, null, null)

        // This clears the handlers registered on the socket, so after disconnect, onOpen, onError
        // and onClose must be registered again before a later connect.
        socket.removeAllCallbacks()
    }

    override fun onError(consumer: Consumer<Throwable>?) {
        if (consumer != null) {
            // Each call adds one more handler; the server response is only logged, and just the
            // throwable reaches the consumer.
            socket.onError { throwable, response ->
                Logger.d("Glia:PhoenixClient", "socket.onError", throwable, response)
                consumer.accept(throwable)
            }
        }
    }

    override fun onOpen(callback: Runnable) {
        socket.onOpen {
            callback.run()
        }
    }

    override fun connect() {
        socket.connect()
    }

    override fun onClose(callback: Runnable) {
        socket.onClose {
            callback.run()
        }
    }

    open class BaseChannel internal constructor(
        private val channel: Channel,
        private val gson: Gson
    ) : EventChannel {
        /**
         * Random per instance; equals and hashCode use only this value.
         */
        private val uuid = UUID.randomUUID().toString()

        fun join(callback: Consumer<Throwable?>) {
            // The reply must come within 10000 ms; otherwise handlePush reports a
            // TimeoutException.
            channel.join(10000).handlePush(callback)
        }

        override fun observeEventLeavingChannel(
            eventName: String,
            leaveChannelOnDispose: Boolean
        ): io.reactivex.rxjava3.core.Observable<JSONObject> = io.reactivex.rxjava3.core.Observable.create { emitter ->
            val ref = channel.on(eventName) { message ->
                invokeReadyCallback()
                // The ready callback has already run at this point, so it fires even for a
                // disposed observer.
                if (emitter.isDisposed) return@on
                try {
                    // A JSONException ends the stream with an INTERNAL_ERROR GliaException instead
                    // of emitting.
                    emitter.onNext(mapToJsonObject(message.payload))
                } catch (e: JSONException) {
                    e.message
                    emitter.onError(GliaException(e.message, GliaException.Cause.INTERNAL_ERROR))
                }
            }
            // Unsubscribes and, if requested, leaves the channel when the observer is disposed
            emitter.setCancellable {
                // Removing by ref drops only this subscription's handler, so other observers of
                // the same event keep receiving.
                channel.off(eventName, ref)
                // This guard prevents a second leave when the channel is already leaving or
                // closed.
                if (leaveChannelOnDispose && !channel.isLeaving && !channel.isClosed) {
                    channel.leave(10000)
                }
            }
        }

        override fun observeEvent(eventName: String): io.reactivex.rxjava3.core.Observable<JSONObject> {
            return observeEventLeavingChannel(eventName, false)
        }

        override fun sendEvent(eventName: String, payload: JSONObject) {
            sendEventWithCallback(eventName, payload, null)
        }

        open fun sendEventWithCallback(
            eventName: String,
            payload: JSONObject,
            consumer: Consumer<Throwable?>?
        ) {
            Logger.d("Glia:PhoenixClient", "channel.push", eventName, payload, "callback")
            // The payload makes a round trip through a JSON string; Gson reads untyped numbers as
            // Double, so 5 is pushed as 5.0.
            val mapPayload = gson.fromJson(payload.toString(), Map::class.java) as Map<String, Any>
            channel.push(eventName, mapPayload, 10000)
                .handlePush(consumer)
        }

        override fun sendEventWithAttachments(
            eventName: String,
            attachments: JSONObject,
            tags: JSONArray?
        ) {
            sendEventWithTagsAndCallback(eventName, attachments, tags, null)
        }

        open fun sendEventWithTagsAndCallback(
            eventName: String,
            attachments: JSONObject,
            tags: JSONArray?,
            consumer: Consumer<Throwable?>?
        ) {
            // In this class every call throws, including calls made through
            // sendEventWithAttachments; subclasses may override it.
            throw UnsupportedOperationException("PhoenixClient does not support tags")
        }

        override fun leave(consumer: Consumer<Throwable?>?) {
            // Leaves the channel unless it is already leaving or closed; then the consumer is never
            // called.
            if (!channel.isLeaving && !channel.isClosed) {
                channel.leave(10000).handlePush(consumer)
            }
        }

        private fun Push.handlePush(consumer: Consumer<Throwable?>?) {
            // "ok" fires the ready callback and passes null. "error" passes a GliaException built
            // from the reply payload. "timeout" passes a TimeoutException. A null consumer only
            // gets the logging.
            receive("ok") { message ->
                Logger.d("Glia:PhoenixClient", "channel.push.receive", "ok", message)
                invokeReadyCallback()
                consumer?.accept(null)
            }.receive("error") { message ->
                Logger.d("Glia:PhoenixClient", "channel.push.receive", "error", message)
                consumer?.accept(
                    GliaException(
                        message.payload.toString(),
                        GliaException.Cause.INTERNAL_ERROR
                    )
                )
            }.receive("timeout") { message ->
                Logger.d("Glia:PhoenixClient", "channel.push.receive", "timeout", message)
                consumer?.accept(TimeoutException())
            }
        }


        /**
         * This slot holds one callback. A later setReadyCallback replaces the earlier one.
         */
        private var readyCallback: (() -> Unit)? = null
        override fun setReadyCallback(callback: () -> Unit) {
            readyCallback = callback
        }

        private fun invokeReadyCallback() {
            // Called for every received event and every "ok" reply, so the callback may run many
            // times.
            readyCallback?.invoke()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BaseChannel) return false
            // Two wrappers over the same Phoenix channel are still unequal, because identity is
            // the per-instance uuid.
            return uuid == other.uuid
        }

        override fun hashCode(): Int {
            return Objects.hash(uuid)
        }
    }
}
