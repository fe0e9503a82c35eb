package com.zenrolix.androidsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import com.zenrolix.backend.BackendHarness;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in, gives the SDK a fresh start (Glia keeps its state in statics, which
 * outlive one test), tells it the network is up as the OS would, and waits on the main looper.
 */
public final class GliaTestSupport {
    private GliaTestSupport() {}

    /** The app's Application for the tests: registers the SDK from onCreate, as the SDK demands. */
    public static class TestApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            startProcessLifecycle(this);
            resetGlia();
            Glia.onAppCreate(this);
        }
    }

    /**
     * What the manifest's androidx.startup provider does on a device (Robolectric does not create
     * it): lets ProcessLifecycleOwner follow the app's activities.
     */
    static void startProcessLifecycle(Application app) {
        try {
            // A fresh process: the SDK instances of earlier tests stop hearing the app's lifecycle.
            Object owner = androidx.lifecycle.ProcessLifecycleOwner.get();
            set(owner, "registry", new androidx.lifecycle.LifecycleRegistry((androidx.lifecycle.LifecycleOwner) owner));
            set(owner, "startedCounter", 0);
            set(owner, "resumedCounter", 0);
            set(owner, "pauseSent", true);
            set(owner, "stopSent", true);
            java.lang.reflect.Method init = androidx.lifecycle.ProcessLifecycleOwner.class
                    .getDeclaredMethod("init$lifecycle_process_release", Context.class);
            init.invoke(null, app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static void resetGlia() {
        try {
            for (String name : new String[]{"applicationHolder", "pushNotificationsHolder", "serviceLocator", "localeManager",
                    "queueManager", "omnicoreEvents", "currentEngagement"}) {
                Field field = Glia.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            Glia.setInitialized(false);
            Field adapters = com.zenrolix.Logger2.class.getDeclaredField("adapters");
            adapters.setAccessible(true);
            ((java.util.List<?>) adapters.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static GliaConfig config(Context context, BackendHarness harness) {
        return new GliaConfig.Builder()
                .setSiteId(harness.siteId)
                .setSiteApiKey(new SiteApiKey(harness.apiKeyId, harness.apiKeySecret))
                .setContext(context)
                .setRegion(harness.region())
                .setBaseDomain(harness.baseDomain())
                .build();
    }

    /**
     * Glia.init with a config for the stand-in, the network up and the app in the foreground, as
     * on a device; returns once the visitor is created and its visitor_state channel joined.
     */
    public static void initAndConnect(Context context, BackendHarness harness) {
        int known = harness.backend.visitors().size();
        Glia.init(config(context, harness));
        networkUp(context);
        foreground();
        await("the visitor's socket", () -> harness.backend.visitors().stream().skip(known)
                .anyMatch(visitor -> harness.backend.pubsub().isJoined("visitor_state:" + visitor.id)));
    }

    /** Brings the app to the foreground as a person opening it would: an activity starts. */
    public static void foreground() {
        activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
    }

    /** Closes the activity foreground() opened, so the next test's app starts in the background. */
    public static void finish() {
        if (activity != null) {
            activity.pause().stop().destroy();
            activity = null;
            // ProcessLifecycleOwner reports the stop 700 ms after the last activity stops.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    private static org.robolectric.android.controller.ActivityController<android.app.Activity> activity;

    /** Delivers "network available" to the SDK's connectivity callback. */
    public static void networkUp(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager.getActiveNetwork();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
    }

    /** Runs the main looper until the condition holds, or fails after thirty seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The remote string, or null while no locale is loaded yet (getRemoteString throws then). */
    public static String remoteString(String key) {
        try {
            return Glia.getRemoteString(key);
        } catch (GliaException notLoaded) {
            return null;
        }
    }

    /** Calls an SDK method that answers through a RequestCallback and waits for the answer. */
    public static <T> Result<T> call(java.util.function.Consumer<RequestCallback<T>> call) {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        call.accept((value, error) -> result.set(new Result<>(value, error)));
        await("the SDK's answer", () -> result.get() != null);
        return result.get();
    }

    public static final class Result<T> {
        public final T value;
        public final GliaException error;

        Result(T value, GliaException error) {
            this.value = value;
            this.error = error;
        }
    }
}
