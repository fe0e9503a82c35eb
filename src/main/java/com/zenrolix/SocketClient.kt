/*
 * A callback-style contract for a websocket client: connect and disconnect, lifecycle callbacks,
 * and joining a topic, whose result arrives as a channel or an error.
 */
package com.zenrolix

import java.util.function.BiConsumer
import java.util.function.Consumer

/**
 * Simple Socket API between library and websockets with callbacks.
 */
interface SocketClient {
    fun disconnect()
    fun onOpen(callback: Runnable)
    fun joinChannel(
        channel: String,
        payload: Map<String, Any>,
        callback: BiConsumer<EventChannel?, Throwable?>?
    )

    fun onError(consumer: Consumer<Throwable>?)
    fun connect()
    fun onClose(callback: Runnable)
}
