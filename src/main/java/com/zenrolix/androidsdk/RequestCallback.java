package com.zenrolix.androidsdk;

/**
 * Receives the result of an SDK call, or the error that ended it.
 */
public interface RequestCallback<T> {
    void onResult(T result, GliaException exception);
}
