/*
 * Bundles application-level sources for the SDK: the Application context, process lifecycle,
 * network state, activity tracking and a clear signal. Each observe method hands back the owning
 * component's stream, so all subscribers share that component's state and replay behaviour.
 * clear() pushes CLEAR_SIGNAL through a PublishSubject, which reaches only observers subscribed at
 * that moment.
 */
package com.zenrolix.androidsdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class AppComponents {

    /**
     * Identity-only sentinel emitted by clear(); observers can compare it by reference.
     */
    public static final Object CLEAR_SIGNAL = new Object();

    private final Application application;
    private final AppLifecycle appLifecycle;
    private final NetworkStateMonitor networkStateMonitor;
    private final ActivityTracker activityTracker;
    private final PublishSubject<Object> clearSubject;

    public AppComponents(Application application) {
        // Builds every component from the application; ActivityTracker registers its callbacks and
        // AppLifecycle posts its observer registration during this call. The second constructor
        // accepts prebuilt components instead.
        this(application, new AppLifecycle(), new NetworkStateMonitor(application), new ActivityTracker(application), PublishSubject.create());
    }

    public AppComponents(Application application, AppLifecycle appLifecycle, NetworkStateMonitor networkStateMonitor, ActivityTracker activityTracker, PublishSubject<Object> clearSubject) {
        this.application = application;
        this.appLifecycle = appLifecycle;
        this.networkStateMonitor = networkStateMonitor;
        this.activityTracker = activityTracker;
        this.clearSubject = clearSubject;
    }

    public Observable<ActivityTracker.ActivityState> observeActivityState() {
        return activityTracker.getVisibility();
    }

    public Context getContext() {
        return application;
    }

    public Observable<AppLifecycle.AppLifecycleState> observeAppLifecycle() {
        return appLifecycle.observeState();
    }

    public Observable<Object> observeClearSignals() {
        return clearSubject;
    }

    public Observable<Activity> observeActivity() {
        return activityTracker.getResumedActivities();
    }

    public Observable<NetworkStateMonitor.NetworkState> observeDeviceStatus() {
        return networkStateMonitor.observeState();
    }

    public void clear() {
        clearSubject.onNext(CLEAR_SIGNAL);
    }

}
