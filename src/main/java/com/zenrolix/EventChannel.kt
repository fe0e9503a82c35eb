/*
 * Declares a channel for named JSON events: observing them as Observables (optionally leaving on
 * dispose), sending plain or attachment-tagged events, a ready callback, and leaving.
 */
package com.zenrolix

import io.reactivex.rxjava3.core.Observable
import java.util.function.Consumer
import org.json.JSONArray
import org.json.JSONObject

interface EventChannel {
    fun observeEvent(eventName: String): Observable<JSONObject>

    fun observeEventLeavingChannel(eventName: String, leaveChannelOnDispose: Boolean): Observable<JSONObject>

    fun setReadyCallback(callback: () -> Unit)

    fun sendEvent(eventName: String, data: JSONObject)

    fun sendEventWithAttachments(eventName: String, attachments: JSONObject, tags: JSONArray?)

    fun leave(consumer: Consumer<Throwable?>?)
}
