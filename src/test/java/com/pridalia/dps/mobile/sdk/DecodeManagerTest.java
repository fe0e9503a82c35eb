/*
 * Feeds synthetic NV21 preview frames to DecodeManager's preview callback and checks the handler
 * messages it posts. A QR code gives a success message with the decoded text, plus a message with
 * its result points; a blank frame gives a failure message. A main-looper handler copies each
 * message into a list, and await polls that list while draining the looper, because the messages
 * may arrive only after some delay. A second test checks that ScaleCalculator scores a preview
 * size matching the view above one that needs cropping.
 */
package com.pridalia.dps.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.Decoder;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.camera.CameraInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.webbridge.ScaleCalculator;

@RunWith(RobolectricTestRunner.class)
public class DecodeManagerTest {
    /**
     * Frame width and height in pixels; the QR matrix is encoded at the same size, so each pixel
     * maps to one matrix cell.
     */
    static final int SIDE = 240;

    /** A camera preview frame (NV21: the luminance plane, then the colour plane). */
    static SourceData frame(BitMatrix code) {
        // NV21 holds width*height luminance bytes plus half as many for colour: 240*240*3/2 =
        // 86400. Only the luminance plane is filled; the colour bytes stay zero.
        byte[] nv21 = new byte[SIDE * SIDE * 3 / 2];
        for (int y = 0; y < SIDE; y++) {
            for (int x = 0; x < SIDE; x++) {
                // A set module becomes black (0) luminance and any other pixel white (255); a null
                // code therefore gives a frame that is white throughout.
                nv21[y * SIDE + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
            }
        }
        return new SourceData(nv21, SIDE, SIDE, ImageFormat.NV21, 0);
    }

    static Message await(List<Message> messages, int what) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message message : messages) {
                if (message.what == what) {
                    // Removing the matched message lets a later await for the same id wait for a
                    // new one; the loop returns at once, so iteration does not go on after the
                    // removal.
                    messages.remove(message);
                    return message;
                }
            }
            Thread.sleep(50);
        }
        // After 100 tries, about five seconds of sleeping, the test fails and names the id that
        // never came.
        throw new AssertionError("no message " + what);
    }

    @Test
    public void decodesPreviewFramesAndPostsTheDecodeMessages() throws Exception {
        List<Message> messages = new ArrayList<>();
        Handler results = new Handler(Looper.getMainLooper(), message -> {
            // Message.obtain copies the message, because the original is recycled once the handler
            // returns.
            messages.add(Message.obtain(message));
            return true;
        });
        DecodeManager manager = new DecodeManager(new CameraInstance(RuntimeEnvironment.getApplication()),
                new Decoder(new QRCodeReader()), results);
        // Cropping to the whole 240x240 frame lets the decoder see the entire code.
        manager.setCropRect(new Rect(0, 0, SIDE, SIDE));
        manager.startDecoding();

        // The code is encoded at the frame's own size, so it fills the frame exactly.
        manager.previewCallback.onPreview(frame(new QRCodeWriter().encode("PAY-42", BarcodeFormat.QR_CODE, SIDE, SIDE)));
        BarcodeResult result = (BarcodeResult) await(messages, R.id.zxing_decode_succeeded).obj;
        assertEquals("PAY-42", result.getText());
        await(messages, R.id.zxing_possible_result_points);

        manager.previewCallback.onPreview(frame(null));
        await(messages, R.id.zxing_decode_failed);
        manager.stopDecoding();
    }

    @Test
    public void previewScalingPrefersTheSizeThatNeedsLessCropping() {
        ScaleCalculator scaling = new ScaleCalculator();
        Size view = new Size(1000, 1000);
        // Fitting 1000x2000 to the square 1000x1000 view would crop away half of it, so it must
        // score lower than the exact match.
        assertTrue(scaling.getScore(new Size(1000, 1000), view) > scaling.getScore(new Size(1000, 2000), view));
    }
}
