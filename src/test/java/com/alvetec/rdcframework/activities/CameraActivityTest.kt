/*
 * Drives CameraActivity through the shared test helpers: startCamera opens it in mode 0 (auto
 * capture) or mode 1 (manual capture), showCheck feeds it a detected check, turnPhone moves the
 * device and idle advances time. A capture shows up only as the activity finishing with RESULT_OK
 * and the mode echoed back, which assertPictureTaken reads through Robolectric's shadow.
 */
package com.alvetec.rdcframework.activities

import android.app.Activity
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.RdcTestSupport.idle
import com.alvetec.rdcframework.RdcTestSupport.overlay
import com.alvetec.rdcframework.RdcTestSupport.showCheck
import com.alvetec.rdcframework.RdcTestSupport.startCamera
import com.alvetec.rdcframework.RdcTestSupport.tap
import com.alvetec.rdcframework.RdcTestSupport.turnPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    private fun assertPictureTaken(activity: CameraActivity, mode: Int) {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default of -1 makes a missing extra fail against either mode.
        assertEquals(mode, shadowOf(activity).resultIntent.getIntExtra(CameraActivity.EXTRA_CAMERA_MODE, -1))
    }

    @Test
    fun autoCaptureCountsDownThreeTicksThenTakesThePicture() {
        val activity = startCamera(0)
        showCheck(activity)
        assertEquals(activity.getString(R.string.rdc_camera_auto_message), overlay(activity).contentDescription)
        // Two of the three countdown steps leave the activity open, and the next idle of 750
        // completes the countdown.
        idle(2 * 750)
        assertFalse(activity.isFinishing)
        idle(750)
        assertPictureTaken(activity, 0)
    }

    @Test
    fun autoCaptureWaitsForTheCheckToFillTheFrame() {
        val activity = startCamera(0)
        // A check that does not fill the frame starts no countdown, so three full steps pass
        // without a capture; only the later framed check starts one.
        showCheck(activity, framed = false)
        idle(3 * 750)
        assertFalse(activity.isFinishing)

        showCheck(activity)
        idle(3 * 750)
        assertPictureTaken(activity, 0)
    }

    @Test
    fun movingThePhoneCancelsTheCountdown() {
        val activity = startCamera(0)
        showCheck(activity)
        // Turning the phone cancels the running countdown, and a further frame while it is still
        // turned does not restart it; once turnPhone(0f) holds it still, the next frame counts
        // down and captures.
        turnPhone(1.5f)
        showCheck(activity, 1)
        idle(3 * 750)
        assertFalse(activity.isFinishing)

        turnPhone(0f)
        showCheck(activity, 1)
        idle(3 * 750)
        assertPictureTaken(activity, 0)
    }

    @Test
    fun manualCaptureTakesThePictureOnATapInsideTheFrameOnly() {
        val activity = startCamera(1)
        showCheck(activity)
        // the detected corners were drawn: the overlay now invites the tap
        assertEquals(activity.getString(R.string.rdc_camera_manual_message), overlay(activity).contentDescription)
        val frame = activity.getFrameRatios()
        val width = activity.getPreviewRect().width()
        val height = activity.getPreviewRect().height()

        // Frame ratios are scaled by the preview size to get pixels; this tap lands halfway
        // between the preview top and the frame's top edge, e.g. with frame.top 0.2 and height
        // 1000 at y 100, above the edge at 200.
        tap(activity, width / 2f, frame.top * height / 2)
        assertFalse(activity.isFinishing)

        tap(activity, width / 2f, frame.centerY() * height)
        assertPictureTaken(activity, 1)
    }
}
