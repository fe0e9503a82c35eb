/*
 * Checks both answers to an operator's offer to upgrade media. The test waits for the visitor's
 * volatile channel before offering, and each offer must be acknowledged with its id. Accepting a
 * two-way offer asks for the microphone and the camera. The test grants both through the SDK's
 * permission callback; after that, the accept callback gets no error, and the backend records the
 * answer "accept" with audio type "browser". A second offer, with video only, is declined and
 * recorded as "decline".
 */
package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer;
import com.zenrolix.backend.MediaRoutes;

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
public class MediaUpgradeOfferTest extends MediaTestBase {

    @Test
    public void acceptAsksForTheMicrophoneAndCameraAndAnswersAccept_declineAnswersDecline() {
        startEngagement("text");
        List<MediaUpgradeOffer> offers = new CopyOnWriteArrayList<>();
        engagement.getMedia().on(Media.Events.MEDIA_UPGRADE_OFFER, offers::add);
        // Offers reach the SDK on this channel, so an offer made before the join would not reach
        // the listener.
        await("the offers' channel", () -> backend.pubsub().isJoined("visitor_volatile:" + visitor.id));

        MediaRoutes.Upgrade twoWay = backend.media().offerUpgrade(operatorSide.id, "two_way", "two_way");
        await("the two-way offer", () -> offers.size() == 1);
        await("the offer's ack", () -> operatorSide.sent("comms:media_upgrade_request:ack").size() == 1);
        // The ack carries the id of the offer it answers.
        assertEquals(twoWay.id, operatorSide.sent("comms:media_upgrade_request:ack").get(0).get("id").getAsString());

        // Null means the callback has not run yet; an empty Optional means it ran with no error.
        AtomicReference<Optional<GliaException>> accepted = new AtomicReference<>();
        offers.get(0).accept(error -> accepted.set(Optional.ofNullable(error)));
        await("the permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are asked in one request, microphone first, because the offer is
        // two-way for both audio and video.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, request.requestedPermissions);
        // The grant is handed to the SDK directly, in the requested order, which lets the pending
        // accept go on to answer the backend.
        Glia.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await("the accept", () -> accepted.get() != null);
        assertNull(accepted.get().orElse(null));
        assertEquals("accept", twoWay.answer);
        assertEquals("browser", twoWay.audioType);

        // Audio none and one-way video, going by the audio-then-video order used in setMedia
        // elsewhere.
        MediaRoutes.Upgrade video = backend.media().offerUpgrade(operatorSide.id, "none", "one_way");
        await("the video offer", () -> offers.size() == 2);
        AtomicReference<Optional<GliaException>> declined = new AtomicReference<>();
        offers.get(1).decline(error -> declined.set(Optional.ofNullable(error)));
        await("the decline", () -> declined.get() != null);
        // The decline is recorded without any permission request.
        assertEquals("decline", video.answer);
    }
}
