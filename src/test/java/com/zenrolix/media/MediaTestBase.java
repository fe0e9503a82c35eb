package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.backend.BackendHarness;
import com.zenrolix.backend.EngagementRoutes;
import com.zenrolix.backend.Visitor;
import com.zenrolix.backend.ZenBackend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK started against the backend stand-in, an activity in front, and an engagement with an operator. */
public abstract class MediaTestBase {
    protected BackendHarness harness;
    protected ZenBackend backend;
    protected Application app;
    protected Activity activity;
    private ActivityController<Activity> activityController;
    protected Visitor visitor;
    protected EngagementRoutes.Engagement operatorSide;
    protected Engagement engagement;
    private final AtomicReference<Engagement> started = new AtomicReference<>();
    private boolean inBackground;

    @Before
    public void startSdk() {
        harness = BackendHarness.start();
        backend = harness.backend;
        app = RuntimeEnvironment.getApplication();
        GliaTestSupport.initAndConnect(app, harness);
        Glia.on(Glia.Events.ENGAGEMENT, started::set);
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
        visitor = backend.visitors().get(0);
    }

    @After
    public void stopBackend() {
        // The visitor leaves and the app goes to the background, so the next test starts afresh.
        Glia.clearVisitorSession();
        if (!inBackground) activityController.pause().stop();
        activityController.destroy();
        GliaTestSupport.finish();
        harness.close();
    }

    /** The app goes to the background: its activities stop, and the process follows 700 ms later. */
    protected void background() {
        GliaTestSupport.finish();
        activityController.pause().stop();
        inBackground = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The operator starts an engagement with the visitor; returns it once the SDK joined its channel. */
    protected Engagement startEngagement(String media) {
        String operatorId = backend.engagements().addOperator(harness.siteId, "Olivia", "text", "audio", "video");
        operatorSide = backend.engagements().startEngagement(visitor.id, operatorId, "omnicore", media, null);
        await("the engagement", () -> started.get() != null
                && backend.pubsub().isJoined("engagement:" + operatorSide.id));
        engagement = started.get();
        return engagement;
    }
}
