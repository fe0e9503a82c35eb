package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.ScreenSharingRequest;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

    /**
     * The operator asks for the visitor's screen and the visitor accepts in the given mode;
     * returns once the SDK reports SHARING to the listener it registered, whose statuses it keeps.
     */
    protected List<ScreenSharing.Status> shareScreen(ScreenSharing.Mode mode) {
        ScreenSharing sharing = engagement.getScreenSharing();
        List<ScreenSharingRequest> requests = new CopyOnWriteArrayList<>();
        List<ScreenSharing.Status> statuses = new CopyOnWriteArrayList<>();
        sharing.on(ScreenSharing.Events.SCREEN_SHARING_REQUEST, requests::add);
        sharing.on(ScreenSharing.Events.VISITOR_STATE, state -> statuses.add(state.getStatus()));
        awaitJoinedLink("the screen-sharing link", "visitor-screensharing");
        backend.video().requestCommunication(operatorSide.id, "visitor-screensharing", false, true);
        await("the screen-sharing request", () -> requests.size() == 1);
        requests.get(0).accept(mode, activity, 77, error -> { });
        await("the MediaProjection prompt", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        engagement.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent());
        await("sharing", () -> statuses.contains(ScreenSharing.Status.SHARING));
        return statuses;
    }

    /** Waits until the SDK has joined a media link of the given namespace. */
    protected void awaitJoinedLink(String what, String namespace) {
        await(what, () -> backend.video().links(operatorSide.id, namespace).stream().anyMatch(link -> link.joined));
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
