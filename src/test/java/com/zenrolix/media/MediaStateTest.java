/*
 * Follows the media states each side reports across a call from start to end. Every operator and
 * visitor update is kept in order. Starting two-way audio with no video must make the first update
 * on each side carry audio and no video. Setting both media to none must make the latest update on
 * each side carry no audio.
 */
package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.junit.Assert.assertNull;

import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.OperatorMediaState;
import com.zenrolix.androidsdk.comms.VisitorMediaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class MediaStateTest extends MediaTestBase {

    @Test
    public void stateUpdatesFollowTheCallFromItsStartToItsEnd() {
        startEngagement("text");
        // All updates are kept in order, so the first and the last can be checked.
        List<OperatorMediaState> operatorStates = new CopyOnWriteArrayList<>();
        List<VisitorMediaState> visitorStates = new CopyOnWriteArrayList<>();
        engagement.getMedia().on(Media.Events.OPERATOR_STATE_UPDATE, operatorStates::add);
        engagement.getMedia().on(Media.Events.VISITOR_STATE_UPDATE, visitorStates::add);

        backend.media().setMedia(operatorSide.id, "two_way", "none");
        await("both sides with audio", () -> !operatorStates.isEmpty() && !visitorStates.isEmpty()
                && operatorStates.get(0).getAudio() != null && visitorStates.get(0).getAudio() != null);
        // The await already requires the first update to carry audio; these require it to carry no
        // video.
        assertNull(operatorStates.get(0).getVideo());
        assertNull(visitorStates.get(0).getVideo());

        backend.media().setMedia(operatorSide.id, "none", "none");
        // Reads the last entries; both lists are non-empty after the earlier await.
        await("both sides without audio", () -> operatorStates.get(operatorStates.size() - 1).getAudio() == null
                && visitorStates.get(visitorStates.size() - 1).getAudio() == null);
    }
}
