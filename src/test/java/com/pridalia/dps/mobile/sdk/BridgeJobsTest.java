/*
 * Drives each bridge job the page can start and checks the intent it starts and the reply it sends
 * back. The jobs are QR scanning from the camera or from a picked picture, picture selection,
 * photo taking, sharing, printing, tag fetching, popup dismissal and session timeout. Results are
 * fed in with receiveResult, as the started activity would return them, and replies are then read
 * from DpsHostActivity.replies(). Picked pictures are written as PNG files and served through
 * PickedPictureProvider, while PixelImageDecoderShadow lets their pixels be decoded. Jobs whose
 * replies come later from a task are waited on with awaitReply, the rest with waitForReplies.
 */
package com.pridalia.dps.mobile.sdk;

import static com.pridalia.dps.mobile.sdk.BridgeFragmentTest.host;
import static com.pridalia.dps.mobile.sdk.BridgeFragmentTest.waitForReplies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.pridalia.dps.mobile.sdk.activity.ScanQRActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import app.webbridge.PopupBridge;
import config.BridgeConfig;
import fragment.PersistentFragment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebViewShadow.class, PixelImageDecoderShadow.class})
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BridgeJobsTest {
    // Gives each test a fresh folder for the PNG files behind the picked pictures; JUnit deletes
    // it after the test.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A picture as the photo picker hands it over: a content URI. */
    static Uri pickedPicture(File file, BufferedImage image) throws Exception {
        // The file must exist before its URI is handed over, since PickedPictureProvider opens it
        // by path when the bridge reads the picture.
        ImageIO.write(image, "png", file);
        // Registers the provider under AUTHORITY so the content resolver can open the URI returned
        // below.
        Robolectric.setupContentProvider(PickedPictureProvider.class, PickedPictureProvider.AUTHORITY);
        return PickedPictureProvider.uriOf(file);
    }

    static Bitmap decodeReply(String reply) {
        // A picture reply is Base64 text with no line breaks; decoding it back gives the bitmap
        // whose width and height the tests check.
        byte[] jpeg = Base64.decode(reply, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void scanQRCodeOpensTheScannerAndRepliesWithTheCodeButNotOnCancel() {
        DpsHostActivity activity = host(true);
        activity.page().scanQRCode();
        // The scanner is started for a result; its recorded intent is what routes the fake result
        // back to that same request.
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanQRActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The result extra's name is a hidden string.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("", "QR-TEXT"));
        waitForReplies();
        // The reply is a JSON object carrying the text from the result intent unchanged.
        assertEquals("{\"\":\"QR-TEXT\"}", activity.replies().get(0));

        activity.page().scanQRCode();
        scan = shadowOf(activity).getNextStartedActivityForResult();
        // This second run builds the real scanner activity from the started intent, so its own
        // buttons can be exercised.
        ScanQRActivity scanner = Robolectric.buildActivity(ScanQRActivity.class, scan.intent).setup().get();
        // Each click toggles the torch: the first turns it on, the second off.
        scanner.binding.flashButton.performClick();
        assertTrue(scanner.getTorchOn());
        scanner.binding.flashButton.performClick();
        assertFalse(scanner.getTorchOn());
        scanner.binding.cancelButton.performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        // A cancelled scan must add no reply, so the count is taken before the result is delivered
        // and compared after.
        int before = activity.replies().size();
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitForReplies();
        assertEquals(before, activity.replies().size());
    }

    static String awaitReply(DpsHostActivity activity, int index) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds of sleeping), draining the looper
        // between sleeps. If the reply never arrives, get throws IndexOutOfBoundsException and
        // fails the test.
        for (int tries = 0; tries < 100 && activity.replies().size() <= index; tries++) {
            Thread.sleep(50);
            waitForReplies();
        }
        return activity.replies().get(index);
    }

    @Test
    public void selectQRCodeFromPhotosRepliesWithTheCodeOrTheFailure() throws Exception {
        DpsHostActivity activity = host(true);
        // Encodes a URL as a 200x200 matrix; the loop below turns each set module into a black
        // pixel and each other one into white.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.org/pay?id=42", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage code = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                code.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        activity.page().selectQRCodeFromPhotos();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(pickedPicture(folder.newFile("code.png"), code)));
        // The code's reply and the device info the task sends after it arrive together, in either order.
        awaitReply(activity, 1);
        // Android's org.json writes each '/' as '\/', hence the escaped slashes in the expected
        // reply.
        assertTrue(activity.replies().subList(0, 2).contains("{\"\":\"https:\\/\\/example.org\\/pay?id=42\"}"));

        // Marks where this second job's two replies start in the list.
        int before = activity.replies().size();
        activity.page().selectQRCodeFromPhotos();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(pickedPicture(folder.newFile("blank.png"), new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB))));
        awaitReply(activity, before + 1);
        assertTrue(activity.replies().subList(before, before + 2).contains("{\"\":\"\"}"));
    }

    @Test
    public void selectFromPhotosAndTakePhotoReplyWithAJpegOfTheAskedSize() throws Exception {
        DpsHostActivity activity = host(true);
        // A 120x80 picture asked for at 60x40 must come back at exactly that size, here half of
        // each side.
        Uri picture = pickedPicture(folder.newFile("picture.png"), new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB));
        activity.page().selectFromPhotos(60, 40);
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        waitForReplies();
        Bitmap fromGallery = decodeReply(activity.replies().get(0));
        assertEquals(60, fromGallery.getWidth());
        assertEquals(40, fromGallery.getHeight());

        activity.page().takePhoto(30, 20);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera result carries a 90x60 bitmap as an extra, and the reply must be scaled to
        // the asked 30x20 rather than keep the thumbnail's size.
        Bitmap thumbnail = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("", thumbnail));
        waitForReplies();
        Bitmap fromCamera = decodeReply(activity.replies().get(1));
        assertEquals(30, fromCamera.getWidth());
        assertEquals(20, fromCamera.getHeight());
    }

    @Test
    public void shareAndPrintFetchTagPopupAndSessionTimeout() {
        DpsHostActivity activity = host(true);
        activity.page().shareText("hello", null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.page().sharePhoto("content://media/picture.jpg", "image/jpeg", null);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse("content://media/picture.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        activity.page().printPhoto("content://media/picture.jpg", "image/jpeg", "receipt");
        // The job reaches the system's print service, which Robolectric does not have.
        assertEquals(1, ShadowLog.getLogsForTag("PrintManager").size());

        // fetchTag starts an activity whose data is the given URL.
        activity.page().fetchTag("tag", "https://example.org/offer");
        assertEquals(Uri.parse("https://example.org/offer"), shadowOf(activity).getNextStartedActivity().getData());

        // Built with the same config values as the host's page and added with commitNow, so it is
        // attached before dismissPopup runs.
        PersistentFragment persistent = new PersistentFragment(activity,
                new BridgeConfig(DpsHostActivity.PAGE, "#FFFFFF", "#2196F3", Collections.emptyMap()));
        activity.getSupportFragmentManager().beginTransaction().add(persistent, "persistent").commitNow();
        new PopupBridge(persistent).dismissPopup();
        // Dismissing through a PopupBridge leaves this persistent fragment attached, whereas the
        // page's own dismissPopup removes the bridge fragment (see dismissPopupClosesTheBridge).
        assertTrue(persistent.isAdded());

        activity.page().sessionTimeout();
        BridgeFragmentTest.waitForReplies();
        // The timeout shows an AlertDialog; clicking its negative button must take the bridge
        // fragment off the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BridgeFragmentTest.waitForReplies();
        assertFalse(activity.bridge.isAdded());
    }

    @Test
    public void dismissPopupClosesTheBridge() {
        DpsHostActivity activity = host(true);
        activity.page().dismissPopup();
        BridgeFragmentTest.waitForReplies();
        assertFalse(activity.bridge.isAdded());
    }
}
