/*
 * Turns process lifecycle events from ProcessLifecycleOwner into a replayed stream of foreground,
 * background and destroyed states. Adding and removing the observer are both posted to the main
 * looper, so construction need not happen on the main thread. The stream stays empty until the
 * posted registration has run and the first event arrives, and then replays only the newest state.
 */
package com.zenrolix.androidsdk.internal;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.ReplaySubject;

public class AppLifecycle implements LifecycleEventObserver {

    public enum AppLifecycleState {
        IN_FOREGROUND,
        IN_BACKGROUND,
        DESTROYED
    }

    /**
     * Bound to the main looper because Lifecycle observers must be added and removed on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ReplaySubject<AppLifecycleState> stateSubject;

    private Lifecycle getLifecycle() {
        return ProcessLifecycleOwner.get().getLifecycle();
    }

    public Observable<AppLifecycleState> observeState() {
        return stateSubject;
    }

    public AppLifecycle(){
        stateSubject = ReplaySubject.createWithSize(1);
        scheduleRegister();
    }

    private void registerObserver(){
        getLifecycle().addObserver(this);
    }

    private void unregisterObserver(){
        getLifecycle().removeObserver(this);
    }

    private void scheduleRegister() {
        handler.post(this::registerObserver);
    }

    private void scheduleUnregister() {
        handler.post(this::unregisterObserver);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_START:
                stateSubject.onNext(AppLifecycleState.IN_FOREGROUND);
                break;
            case ON_STOP:
                stateSubject.onNext(AppLifecycleState.IN_BACKGROUND);
                break;
            case ON_DESTROY:
                stateSubject.onNext(AppLifecycleState.DESTROYED);
                // Removal is posted rather than done inline, so the observer is not detached while
                // the lifecycle is still dispatching to it; events other than start, stop and
                // destroy are ignored.
                scheduleUnregister();
                break;
        }
    }
}
