/*
 * Tracks the foreground activity by registering lifecycle callbacks on the Application when
 * constructed. A resume pushes a weak reference to that activity and IS_RESUMED; a pause pushes
 * only IS_PAUSED, so the last activity reference stays until the next resume. Both subjects replay
 * just their latest value, so a late subscriber at once sees the most recent activity and
 * visibility.
 */
package com.zenrolix.androidsdk.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    public enum ActivityState {
        IS_RESUMED,
        IS_PAUSED,
        ;
    }

    /**
     * Weak references keep this retained subject from holding a finished activity in memory.
     */
    private final ReplaySubject<WeakReference<Activity>> activities;
    private final ReplaySubject<ActivityState> visibility;

    private Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(Activity activity) { }

            @Override
            public void onActivityResumed(Activity activity) {
                activities.onNext(new WeakReference<>(activity));
                visibility.onNext(ActivityState.IS_RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                visibility.onNext(ActivityState.IS_PAUSED);
            }

            @Override
            public void onActivityStopped(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }
        };
    }

    public ActivityTracker(Application app) {
        // Size 1 means each new subscriber gets only the last event; before the first resume
        // nothing is replayed.
        this.visibility = ReplaySubject.createWithSize(1);
        this.activities = ReplaySubject.createWithSize(1);

        app.registerActivityLifecycleCallbacks(createLifecycleCallbacks());
    }

    public ReplaySubject<ActivityState> getVisibility() {
        return visibility;
    }

    /**
     * switchMap turns the latest reference into that activity, or into an empty stream when it was
     * collected or destroyed, so subscribers never receive a dead activity; the next resume
     * replaces it.
     */
    public Observable<Activity> getResumedActivities() {
        // Only emit activities that are still alive
        return activities.switchMap(t -> {
            Activity act = t.get();
            if (act == null || act.isDestroyed()) {
                return Observable.empty();
            }
            return Observable.just(act);
        });
    }

}
