/*
 * Pairs a stored callback, either a Consumer or a Runnable, with its Disposable, so callers can
 * match on the callback kind and stop it with one dispose call.
 */
package com.zenrolix

import io.reactivex.rxjava3.disposables.Disposable
import java.util.function.Consumer

internal sealed interface CallbackHandle<T> {

    val disposable: Disposable
    val callback: T

    fun dispose() {
        disposable.dispose()
    }

    data class WithConsumer(
        override val callback: Consumer<*>,
        override val disposable: Disposable
    ) : CallbackHandle<Consumer<*>>

    data class WithRunnable(
        override val callback: Runnable,
        override val disposable: Disposable
    ) : CallbackHandle<Runnable>
}
