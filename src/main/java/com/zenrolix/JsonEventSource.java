/*
 * Turns a named socket event into an Observable. Each subscription registers its own listener on
 * the socket. Disposing the subscription removes that listener again through the emitter's
 * cancellable.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import org.json.JSONObject;

/**
 * Exposes events coming from a socket as an observable.
 */
public class JsonEventSource {
    public static Observable<JSONObject> observeEvent(EventSocket socket, String event) {
        // Cold: nothing is attached until subscription, and each subscriber attaches a separate
        // listener.
        return Observable.create(emitter -> attachListener(socket, event, emitter));
    }

    private static void attachListener(EventSocket socket,
                                String event,
                                ObservableEmitter<JSONObject> emitter) {
        // The listener forwards every payload for this event to this one subscriber.
        EventSocket.JsonListener listener = jsonObject -> emitJsonObject(emitter, jsonObject);
        socket.addListener(event, listener);
        // Removes the listener when the subscriber disposes. Without it the socket would keep
        // calling into a disposed emitter.
        emitter.setCancellable(() -> detachListener(socket, event, listener));
    }

    private static void emitJsonObject(ObservableEmitter<JSONObject> emitter, JSONObject jsonObject) {
        // A null payload becomes an empty JSONObject, because RxJava rejects null values in
        // onNext.
        emitter.onNext(jsonObject != null ? jsonObject : new JSONObject());
    }

    private static void detachListener(EventSocket socket,
                                       String event,
                                       EventSocket.JsonListener listener) {
        socket.removeListener(event, listener);
    }
}
