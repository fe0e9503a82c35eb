/*
 * Checks that the visitor's screen, watched by the operator over the "visitor-screen-video" link,
 * pauses and resumes for each reason and that every change is reported. After the operator's
 * request is accepted and an offer arrives, the test counts video-paused and video-resumed
 * messages on the link and reads the last state sent through lastState. An explicit pause, a
 * screen-sharing session and moving the app to the background each add one pause, with the reasons
 * paused-sensitive-information, paused-screensharing and paused-app-minimized. Only the first two
 * are followed by a resume, so the resume count stays at three.
 */
package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.backend.VideoRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class LiveObservationTest extends MediaTestBase {
    private static final String NAMESPACE = "visitor-screen-video";

    @Test
    public void observedScreenPausesOnRequestWhileSharingAndInTheBackground_stateIsReported() {
        startEngagement("text");
        awaitJoinedLink("the observation link", NAMESPACE);
        // The returned request id keys link.requests, where the SDK's answer to it is recorded.
        double request = backend.video().requestCommunication(operatorSide.id, NAMESPACE, false, true);
        VideoRoutes.Link link = backend.video().links(operatorSide.id, NAMESPACE).get(0);
        await("the screen video", () -> "accepted".equals(link.requests.get(request))
                && !link.received("offer-add-description").isEmpty());
        // The first video-resumed message arrives as streaming starts, before any pause.
        await("the ongoing state", () -> lastState().equals("ongoing") && link.received("video-resumed").size() == 1);

        // The pause goes through the static accessor and the resume through the engagement's; the
        // counts show both act on the same observed stream.
        Glia.getLiveObservation().pause();
        await("the pause", () -> link.received("video-paused").size() == 1
                && lastState().equals("paused-sensitive-information"));
        engagement.getLiveObservation().resume();
        await("the resume", () -> link.received("video-resumed").size() == 2 && lastState().equals("ongoing"));

        List<ScreenSharing.Status> sharing = shareScreen(ScreenSharing.Mode.APP_BOUNDED);
        await("the pause while sharing", () -> link.received("video-paused").size() == 2
                && lastState().equals("paused-screensharing"));
        // Stops the screen-sharing link, not the observation one; observation must then resume by
        // itself.
        backend.video().stopCommunication(operatorSide.id, "visitor-screensharing");
        await("the resume after sharing", () -> sharing.get(sharing.size() - 1) == ScreenSharing.Status.NOT_SHARING
                && link.received("video-resumed").size() == 3 && lastState().equals("ongoing"));

        background();
        await("the pause in the background", () -> link.received("video-paused").size() == 3
                && lastState().equals("paused-app-minimized"));
        // Going to the background adds a pause but no resume.
        assertEquals(3, link.received("video-resumed").size());
    }

    /**
     * Returns the "streaming" field of the last state message sent, or an empty string before any,
     * so the awaits keep polling instead of failing on an empty list.
     */
    private String lastState() {
        List<JsonObject> states = operatorSide.sent("liveobservation-video-state");
        return states.isEmpty() ? "" : states.get(states.size() - 1).get("streaming").getAsString();
    }
}
