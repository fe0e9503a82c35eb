package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.ScreenSharingRequest;
import com.zenrolix.androidsdk.screensharing.VisitorScreenSharingState;
import com.zenrolix.backend.VideoRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class ScreenSharingTest extends MediaTestBase {
    private static final String NAMESPACE = "visitor-screensharing";

    @Test
    public void acceptedRequestSharesTheScreenUntilTheOperatorStops_thenTheSdkAsksAgain() {
        startEngagement("text");
        ScreenSharing sharing = engagement.getScreenSharing();
        List<ScreenSharingRequest> requests = new CopyOnWriteArrayList<>();
        List<ScreenSharing.Status> statuses = new CopyOnWriteArrayList<>();
        sharing.on(ScreenSharing.Events.SCREEN_SHARING_REQUEST, requests::add);
        sharing.on(ScreenSharing.Events.VISITOR_STATE, (VisitorScreenSharingState state) -> statuses.add(state.getStatus()));
        await("the screen-sharing link", () -> !backend.video().links(operatorSide.id, NAMESPACE).isEmpty());

        double request = backend.video().requestCommunication(operatorSide.id, NAMESPACE, false, true);
        await("the request", () -> requests.size() == 1);
        AtomicReference<Optional<GliaException>> accepted = new AtomicReference<>();
        requests.get(0).accept(ScreenSharing.Mode.APP_BOUNDED, activity, 77, error -> accepted.set(Optional.ofNullable(error)));
        await("the MediaProjection prompt", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(77, prompt.requestCode);
        engagement.onActivityResult(77, Activity.RESULT_OK, new Intent());

        await("sharing", () -> accepted.get() != null && statuses.contains(ScreenSharing.Status.SHARING));
        assertNull(accepted.get().orElse(null));
        VideoRoutes.Link link = backend.video().links(operatorSide.id, NAMESPACE).get(0);
        assertEquals("accepted", link.requests.get(request));
        await("the screen's offer", () -> !link.received("offer-add-description").isEmpty());

        backend.video().stopCommunication(operatorSide.id, NAMESPACE);
        await("not sharing", () -> statuses.get(statuses.size() - 1) == ScreenSharing.Status.NOT_SHARING);
        await("a new link", () -> backend.video().links(operatorSide.id, NAMESPACE).size() == 2);

        backend.video().requestCommunication(operatorSide.id, NAMESPACE, false, true);
        await("the second request", () -> requests.size() == 2);
        requests.get(1).decline();
        await("the decline", () -> !backend.video().links(operatorSide.id, NAMESPACE).get(1)
                .received("medra-decline-communication").isEmpty());
    }
}
