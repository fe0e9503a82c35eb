package com.zenrolix

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.function.Consumer

/**
 * This class provides functionality to proxy RxJava Observable-s as typed and untyped callbacks. Note that it does not
 * handle errors, only logs them.
 */
internal class EventProxy {
    /**
     * Holds one source per event type. proxyEvent rejects a second registration for the same type.
     */
    private val observables: MutableMap<String, io.reactivex.rxjava3.core.Observable<*>> = mutableMapOf()
    private val consumerSubscriptions = mutableMapOf<String, MutableList<CallbackHandle.WithConsumer>>()
    private val runnableSubscriptions = mutableMapOf<String, MutableList<CallbackHandle.WithRunnable>>()

    @Synchronized
    fun proxyEvent(eventType: String, observable: io.reactivex.rxjava3.core.Observable<*>) {
        if (observables.containsKey(eventType)) {
            throw MessageException2("$eventType - event type is already proxied")
        }

        observables[eventType] = observable
    }

    /**
     * NOTE: when passing a lambda or method reference to the callback parameter, a new object will be created to wrap
     * it. Use a stored method reference to unsubscribe:
     *
     * ```
     * val callback = Consumer<Any> { it -> someListener.onCall(it) }
     * eventProxy.subscribeTyped(type, callback)
     * eventProxy.unsubscribeConsumer(type, callback)
     * ```
     */
    @Synchronized
    fun <T> subscribeTyped(eventType: String, clazz: Class<T>, callback: Consumer<T>) {
        // putIfAbsent returns null for the first subscriber of a type, so the duplicate check runs
        // only once a list exists. A callback equal to a stored one is never subscribed twice.
        if (consumerSubscriptions.putIfAbsent(eventType, mutableListOf()) != null && hasConsumer(eventType, callback)) return

        // getObservable throws MessageException2 if the type was never proxied. Stream errors are
        // only logged and never reach the callback.
        val subscription = getObservable(eventType).subscribe({ callback.accept(clazz.cast(it)) }, { logError(it) })
        consumerSubscriptions[eventType]?.add(CallbackHandle.WithConsumer(callback, subscription))
    }

    /**
     * NOTE: when passing a lambda or method reference to the callback parameter, a new object will be created to wrap
     * it. Use a stored method reference to unsubscribe:
     *
     * ```
     * val callback = Runnable { someListener.onCall() }
     * eventProxy.subscribeRunnable(type, callback)
     * eventProxy.unsubscribeRunnable(type, callback)
     * ```
     */
    @Synchronized
    fun subscribeRunnable(eventType: String, callback: Runnable) {
        if (runnableSubscriptions.putIfAbsent(eventType, mutableListOf()) != null && hasRunnable(eventType, callback)) return

        val subscription = getObservable(eventType).subscribe({ callback.run() }, { logError(it) })
        runnableSubscriptions[eventType]?.add(CallbackHandle.WithRunnable(callback, subscription))
    }

    @Synchronized
    fun unsubscribeRunnable(eventType: String, callback: Runnable) {
        removeCallback(runnableSubscriptions, eventType, callback)
    }

    @Synchronized
    fun unsubscribeConsumer(eventType: String, callback: Consumer<*>) {
        removeCallback(consumerSubscriptions, eventType, callback)
    }

    @Synchronized
    fun unsubscribe(eventType: String) {
        // The proxied source stays registered, so the type can be subscribed to again.
        removeEntries(consumerSubscriptions, eventType)
        removeEntries(runnableSubscriptions, eventType)
    }

    @Synchronized
    fun unsubscribeAll() {
        // Registered sources are kept; only callback subscriptions are disposed and forgotten.
        disposeAll(consumerSubscriptions)
        disposeAll(runnableSubscriptions)
    }

    @Synchronized
    fun proxyCompletable(eventType: String, completable: io.reactivex.rxjava3.core.Completable) = proxyEvent(eventType, completable.toSingleDefault(Unit).toObservable())

    private fun logError(e: Throwable) {
        // Errors without a message are dropped silently.
        e.message?.run { Logger.error("Glia:ObservableToEventEmitterAdapter", this, e) }
    }

    private fun getObservable(eventType: String) = observables[eventType]
            ?: throw MessageException2("No observables found for $eventType event type")

    private fun hasConsumer(eventType: String, callback: Consumer<*>) = consumerSubscriptions[eventType]?.findSubscription(callback) != null

    private fun hasRunnable(eventType: String, callback: Runnable) = runnableSubscriptions[eventType]?.findSubscription(callback) != null

    private fun <E : CallbackHandle<*>> removeCallback(entries: MutableMap<String, MutableList<E>>, eventType: String, callback: Any) {
        entries[eventType]?.let { list ->
            list.findSubscription(callback)?.let {
                it.dispose()
                list.remove(it)
            }
            // An emptied list is removed, so the next subscribe starts with a fresh list from
            // putIfAbsent.
            if (list.isEmpty()) entries.remove(eventType)
        }
    }

    private fun <E : CallbackHandle<*>> removeEntries(map: MutableMap<String, MutableList<E>>, eventType: String) {
        map[eventType]?.let {
            disposeList(it)
            map.remove(eventType)
        }
    }

    private fun <E : CallbackHandle<*>> disposeAll(map: MutableMap<String, MutableList<E>>) {
        map.entries.forEach { disposeList(it.value) }
        map.clear()
    }

    private fun <E : CallbackHandle<*>> disposeList(entries: MutableList<E>) = entries.apply {
        // Clearing after disposing ensures the same handles are never disposed again through this
        // list.
        forEach { it.dispose() }
        clear()
    }

    /**
     * Matching uses equals on the stored callback, which is why a new lambda wrapper never
     * matches.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <E : CallbackHandle<*>> List<E>.findSubscription(callback: Any) = firstOrNull { it.callback == callback } as? E
}
