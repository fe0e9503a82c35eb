/*
 * Checks a two-way video call: listing and switching cameras, the signalling on the media link,
 * video view scaling, pause and resume, and the end of the call. Two cameras are registered and
 * the camera permission granted before the engagement starts, so the SDK lists both and starts on
 * the front one. The operator then turns on two-way video and requests communication on the
 * empty-namespace link. Once both states carry a Video, the link must hold an offer, an answer and
 * ICE candidates. rendererWidth measures views to compare fill and aspect-fit scaling, and
 * stopping the communication disconnects both videos.
 */
package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.comms.CameraDevice;
import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.OperatorMediaState;
import com.zenrolix.androidsdk.comms.Video;
import com.zenrolix.androidsdk.comms.VideoView;
import com.zenrolix.androidsdk.comms.VisitorMediaState;
import com.zenrolix.backend.VideoRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
public class VideoTest extends MediaTestBase {

    @Test
    public void acceptedVideoRequestConnectsBothWays_theOperatorsVideoShowsAndScales_camerasListAndSwitch() {
        // Back camera "0" and front camera "1": the list's first entry is the back one, and the
        // current one is the front one.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        startEngagement("video");
        Media media = engagement.getMedia();

        assertEquals(2, media.getCameraDevices().size());
        CameraDevice front = media.getCurrentCameraDevice();
        assertEquals("1", front.getName());
        CameraDevice back = media.getCameraDevices().get(0);
        assertEquals(CameraDevice.Facing.BACK, back.getFacing());
        // Switches to the back camera and then back, so the rest of the call uses the front
        // camera.
        media.setCameraDevice(back);
        assertEquals(back, media.getCurrentCameraDevice());
        media.setCameraDevice(front);

        AtomicReference<OperatorMediaState> operator = new AtomicReference<>();
        AtomicReference<VisitorMediaState> visitorState = new AtomicReference<>();
        media.on(Media.Events.OPERATOR_STATE_UPDATE, operator::set);
        media.on(Media.Events.VISITOR_STATE_UPDATE, visitorState::set);
        backend.media().setMedia(operatorSide.id, "none", "two_way");
        // The two-way media link uses the empty namespace.
        awaitJoinedLink("the media link", "");
        double request = backend.video().requestCommunication(operatorSide.id, "", true, true);

        // Video is needed on both states, since the two views below come from the operator's and
        // the visitor's own Video.
        await("video both ways", () -> operator.get() != null && operator.get().getVideo() != null
                && visitorState.get() != null && visitorState.get().getVideo() != null);
        VideoRoutes.Link link = backend.video().links(operatorSide.id, "").get(0);
        assertEquals("accepted", link.requests.get(request));
        await("the signalling", () -> !link.received("offer-add-description").isEmpty()
                && !link.received("answer-add-description").isEmpty() && !link.received("add-ice-candidate").isEmpty());

        Video operatorVideo = operator.get().getVideo();
        VideoView view = operatorVideo.createVideoView(activity);
        // By default the renderer fills the full 1000 px width.
        assertEquals(1000, rendererWidth(view));
        view.setScalingType(VideoView.ScalingType.ASPECT_FIT);
        // With aspect fit, the 640x480 frames in 1000x500 are limited by height: 500/480 scales
        // the width to 640*500/480 = 666.67, measured as 666.
        assertEquals(666, rendererWidth(view));
        Video ownVideo = visitorState.get().getVideo();
        VideoView ownView = ownVideo.createVideoView(activity);
        ownView.setScalingType(VideoView.ScalingType.ASPECT_FIT);
        // The camera also gives 640x480 frames, so the visitor's own view fits to the same 666.
        assertEquals(666, rendererWidth(ownView));
        operatorVideo.pause();
        // Pause and resume change the local status at once, so no await is needed.
        assertEquals(Media.Status.PAUSED, operatorVideo.getStatus());
        operatorVideo.resume();
        assertEquals(Media.Status.PLAYING, operatorVideo.getStatus());

        backend.video().stopCommunication(operatorSide.id, "");
        await("the operator's video ends", () -> operatorVideo.getStatus() == Media.Status.DISCONNECTED);
        // Ending the communication disconnects the visitor's own video along with the operator's.
        assertEquals(Media.Status.DISCONNECTED, ownVideo.getStatus());
    }

    /** The width the renderer takes in a 1000x500 view: the operator's frames and the camera's are 640x480. */
    private static int rendererWidth(VideoView view) {
        // Exact specs force the 1000x500 box whatever the view asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // The renderer is the view's first child, and its measured width shows the scaling.
        return view.getChildAt(0).getMeasuredWidth();
    }

    /**
     * Registers a camera with the camera manager's shadow, with only its lens facing set.
     */
    private void addCamera(String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera(id, characteristics);
    }
}
