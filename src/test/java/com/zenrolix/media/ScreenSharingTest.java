/*
 * Checks screen sharing accepted from an activity, an androidx Fragment and a platform Fragment,
 * then a final decline. Each request is accepted with a mode, a host and a request code. The SDK
 * starts the MediaProjection prompt from that host, and the test returns RESULT_OK with the same
 * code, after which SHARING is reported. When the operator stops, the status turns NOT_SHARING and
 * the SDK joins a fresh link in the namespace. The next request goes over that new link, so link
 * indexes match request order. The fourth request is declined, and the decline message must reach
 * the fourth link.
 */
package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.ScreenSharingRequest;
import com.zenrolix.androidsdk.screensharing.VisitorScreenSharingState;
import com.zenrolix.backend.VideoRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class ScreenSharingTest extends MediaTestBase {
    private static final String NAMESPACE = "visitor-screensharing";

    @Test
    public void acceptedFromActivityOrFragmentsSharesTheScreenUntilTheOperatorStops_thenTheSdkAsksAgain() {
        startEngagement("text");
        ScreenSharing sharing = engagement.getScreenSharing();
        List<ScreenSharingRequest> requests = new CopyOnWriteArrayList<>();
        // All statuses are kept in order: the last one shows the current state, and counting
        // SHARING entries shows each new share.
        List<ScreenSharing.Status> statuses = new CopyOnWriteArrayList<>();
        sharing.on(ScreenSharing.Events.SCREEN_SHARING_REQUEST, requests::add);
        sharing.on(ScreenSharing.Events.VISITOR_STATE, (VisitorScreenSharingState state) -> statuses.add(state.getStatus()));
        // The operator asks once the SDK has set up its side of the link, so the request is not missed.
        awaitJoinedLink("the screen-sharing link", NAMESPACE);

        // The returned id keys link.requests, where the accept is recorded.
        double request = backend.video().requestCommunication(operatorSide.id, NAMESPACE, false, true);
        await("the request", () -> requests.size() == 1);
        AtomicReference<Optional<GliaException>> accepted = new AtomicReference<>();
        // 77 is the request code the prompt must carry and that the result is returned with.
        requests.get(0).accept(ScreenSharing.Mode.APP_BOUNDED, activity, 77, error -> accepted.set(Optional.ofNullable(error)));
        await("the MediaProjection prompt", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(77, prompt.requestCode);
        engagement.onActivityResult(77, Activity.RESULT_OK, new Intent());

        // The accept callback and the SHARING status can arrive separately, so both are awaited.
        await("sharing", () -> accepted.get() != null && statuses.contains(ScreenSharing.Status.SHARING));
        assertNull(accepted.get().orElse(null));
        VideoRoutes.Link link = backend.video().links(operatorSide.id, NAMESPACE).get(0);
        assertEquals("accepted", link.requests.get(request));
        await("the screen's offer", () -> !link.received("offer-add-description").isEmpty());

        // Stopping must make NOT_SHARING the latest status, and the SDK must then set up a second
        // link.
        backend.video().stopCommunication(operatorSide.id, NAMESPACE);
        await("not sharing", () -> statuses.get(statuses.size() - 1) == ScreenSharing.Status.NOT_SHARING);
        // The next request must wait until this second link is joined, or it could be missed.
        await("a new link", () -> backend.video().links(operatorSide.id, NAMESPACE).size() == 2
                && backend.video().links(operatorSide.id, NAMESPACE).get(1).joined);

        // The same from an androidx Fragment, then from a platform Fragment, then a decline.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The androidx fragment lives in its own FragmentActivity, so its prompt is started from
        // that host rather than from activity.
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        android.app.Fragment platformFragment = new android.app.Fragment();
        // The platform fragment is added to the base activity, so its prompt shows up there.
        activity.getFragmentManager().beginTransaction().add(platformFragment, "host").commitNow();
        // i is the zero-based index of the request: 1 is accepted from the androidx fragment with
        // code 78, and 2 from the platform fragment with code 79. 3 is only received and then
        // declined after the loop. For example, i = 1 waits for 2 requests and, after the stop,
        // for 3 links with the third one joined.
        for (int i = 1; i <= 3; i++) {
            // An effectively final copy, so the lambdas below can read it.
            int index = i;
            backend.video().requestCommunication(operatorSide.id, NAMESPACE, false, true);
            await("request " + (index + 1), () -> requests.size() == index + 1);
            if (index == 3) break;
            // The list already holds earlier SHARING entries, so contains would already be true;
            // the count must grow by one instead.
            int sharingBefore = Collections.frequency(statuses, ScreenSharing.Status.SHARING);
            if (index == 1) requests.get(index).accept(ScreenSharing.Mode.UNBOUNDED, fragment, 78, error -> { });
            else requests.get(index).accept(ScreenSharing.Mode.UNBOUNDED, platformFragment, 79, error -> { });
            // The prompt is looked for on the activity that hosts the fragment: host for index 1
            // and activity for index 2.
            ShadowActivity prompts = shadowOf(index == 1 ? host : activity);
            await("the fragment's MediaProjection prompt", () -> prompts.peekNextStartedActivityForResult() != null);
            // Taking the prompt off the queue keeps the next pass's peek from seeing a prompt that
            // is already handled.
            prompts.getNextStartedActivityForResult();
            engagement.onActivityResult(index == 1 ? 78 : 79, Activity.RESULT_OK, new Intent());
            await("sharing again", () -> Collections.frequency(statuses, ScreenSharing.Status.SHARING) == sharingBefore + 1);
            backend.video().stopCommunication(operatorSide.id, NAMESPACE);
            await("the next link", () -> backend.video().links(operatorSide.id, NAMESPACE).size() == index + 2
                    && backend.video().links(operatorSide.id, NAMESPACE).get(index + 1).joined);
        }
        requests.get(3).decline();
        // The fourth request came over the fourth link, index 3, so the decline must be received
        // there.
        await("the decline", () -> !backend.video().links(operatorSide.id, NAMESPACE).get(3)
                .received("medra-decline-communication").isEmpty());
    }
}
