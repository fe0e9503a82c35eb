/*
 * Checks that an operator's drawing, once the visitor accepts it, is painted by an overlay view
 * above the shared screen. The test starts a text engagement and shares the whole screen. It waits
 * for the SDK to join the engagement's annotations room, then has the backend send an SVG, which
 * raises one annotations request. Accepting opens the overlay-permission settings screen; the test
 * grants the permission and reports the result back, and the SDK adds an AnnotationOverlayView to
 * the window manager. The helper overlay finds that view, and drawing it onto a bitmap canvas must
 * record at least one path paint.
 */
package com.zenrolix.media;

import static com.zenrolix.androidsdk.GliaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.zenrolix.AnnotationOverlayView;
import com.zenrolix.androidsdk.GliaTestSupport;
import com.zenrolix.androidsdk.screensharing.AnnotationsRequest;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = GliaTestSupport.TestApp.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AnnotationsTest extends MediaTestBase {
    /**
     * A single red line on a 100x100 canvas: drawing it is what makes the canvas record the path
     * paint checked at the end.
     */
    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\">"
            + "<path d=\"M10 10 L90 90\" stroke=\"red\" stroke-width=\"4\"/></svg>";

    @Test
    public void acceptedThroughTheOverlaySettings_theOperatorsDrawingShowsOverTheSharedScreen() {
        startEngagement("text");
        // A concurrent list, so entries the listener adds are safely read by the await polls.
        List<AnnotationsRequest> requests = new CopyOnWriteArrayList<>();
        engagement.getScreenSharing().on(ScreenSharing.Events.ANNOTATIONS_REQUEST, requests::add);
        shareScreen(ScreenSharing.Mode.UNBOUNDED);

        // Annotating before the SDK has joined this room would publish the drawing with no
        // listener on the SDK side.
        await("the annotations room", () -> backend.pubsub().isJoined("engagement_annotations:" + operatorSide.id));
        backend.media().annotate(operatorSide.id, SVG);
        await("the annotations request", () -> requests.size() == 1);
        // 55 is the request code; the SDK must start the settings screen for a result with it, as
        // the two asserts below check.
        requests.get(0).accept(activity, 55);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        assertEquals(55, settings.requestCode);
        // The permission is granted before the result is delivered, and the result is
        // RESULT_CANCELED, so showing the overlay has to depend on the granted permission rather
        // than on the result code.
        ShadowSettings.setCanDrawOverlays(true);
        engagement.onActivityResult(55, Activity.RESULT_CANCELED, null);

        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        await("the overlay window", () -> overlay(windowManager) != null);
        // The LEGACY graphics mode set on the class makes the canvas shadow keep a history of draw
        // calls, which getPathPaintHistoryCount reads.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        overlay(windowManager).draw(canvas);
        assertTrue(shadowOf(canvas).getPathPaintHistoryCount() > 0);
    }

    /**
     * Returns the first AnnotationOverlayView among the views the window manager's shadow holds,
     * or null while none has been added, which the await above polls for.
     */
    private static AnnotationOverlayView overlay(WindowManager windowManager) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof AnnotationOverlayView) return (AnnotationOverlayView) view;
        }
        return null;
    }
}
