/*
 * Runs a two-way audio call through the backend and checks how each action reaches both sides. The
 * listeners keep only the latest operator and visitor media states. Setting audio to two_way
 * starts the call, and the test waits until both states carry an Audio before checking the
 * conference the backend keeps. Mute and unmute must flip the conference's muted flag and the
 * local status between PAUSED and PLAYING. Hold changes from the backend must reach the operator
 * audio's hold handler, and setting both media to none must end the call as DISCONNECTED.
 */
package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.comms.Audio;
import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.OperatorMediaState;
import com.zenrolix.androidsdk.comms.VisitorMediaState;
import com.zenrolix.backend.MediaRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class AudioTest extends MediaTestBase {

    @Test
    public void twoWayAudioJoinsTheConference_muteHoldAndHangUpReachBothSides() {
        startEngagement("audio");
        // Each update replaces the previous one, so these always hold the latest state.
        AtomicReference<OperatorMediaState> operator = new AtomicReference<>();
        AtomicReference<VisitorMediaState> visitorState = new AtomicReference<>();
        engagement.getMedia().on(Media.Events.OPERATOR_STATE_UPDATE, operator::set);
        engagement.getMedia().on(Media.Events.VISITOR_STATE_UPDATE, visitorState::set);

        backend.media().setMedia(operatorSide.id, "two_way", "none");
        MediaRoutes.Conference conference = backend.media().conference(operatorSide.id);
        await("the call", () -> visitorState.get() != null && visitorState.get().getAudio() != null
                && operator.get() != null && operator.get().getAudio() != null);
        // Exactly one device token means the visitor's device was registered in the conference
        // once.
        assertEquals(1, conference.deviceTokens.size());
        // The same Audio object is kept and polled until the hang-up, so its status must follow
        // the call to its end.
        Audio audio = visitorState.get().getAudio();
        assertEquals(Media.Status.PLAYING, audio.getStatus());

        audio.mute();
        // Mute reaches the backend asynchronously, so the test waits for the conference flag; the
        // local status is read right after.
        await("the mute", () -> conference.muted);
        assertEquals(Media.Status.PAUSED, audio.getStatus());
        audio.unmute();
        await("the unmute", () -> !conference.muted);
        assertEquals(Media.Status.PLAYING, audio.getStatus());

        // Starts as null, so the awaits below tell "no hold event yet" apart from a hold that was
        // released.
        AtomicReference<Boolean> onHold = new AtomicReference<>();
        operator.get().getAudio().setOnHoldHandler(onHold::set);
        // The SDK takes the first change it hears on the conference channel as the call's starting state:
        // once it has joined, a change with no hold goes first, so the hold is heard as a change.
        await("the conference channel", () -> backend.pubsub().isJoined("conferences:" + conference.id));
        backend.media().hold(operatorSide.id, false);
        backend.media().hold(operatorSide.id, true);
        await("the hold", () -> Boolean.TRUE.equals(onHold.get()));
        // Releasing the hold must deliver FALSE, which differs from the null held before any
        // event.
        backend.media().hold(operatorSide.id, false);
        await("the end of the hold", () -> Boolean.FALSE.equals(onHold.get()));

        backend.media().setMedia(operatorSide.id, "none", "none");
        // Turning both media off must disconnect the Audio the visitor already holds.
        await("the hang-up", () -> audio.getStatus() == Media.Status.DISCONNECTED);
    }
}
