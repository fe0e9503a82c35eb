package com.pridalia.dps.mobile.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import app.webbridge.WebBridge;

/**
 * The DPS SDK's example, run alone: `mvn -q -B test -Dtest=DpsBridgeExample`. DpsHostActivity shows a
 * page in BridgeFragment; this class then plays the page's part, calling the bridge's JavaScript
 * methods as the WebView would, and prints the page's replies (the scripts given to evaluateJavascript).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class DpsBridgeExample {
    @Test
    public void run() throws Exception {
        // The SDK names its permissions through hidden strings, which come out empty: grant those.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        DpsHostActivity activity = Robolectric.setupActivity(DpsHostActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page loaded: " + shadowOf(activity.webView()).getLastLoadedUrl());

        WebBridge page = activity.page();
        page.getDeviceInfo();
        page.checkPermissions();
        page.scanQRCode();
        IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("scanQRCode opened " + scanner.intent.getComponent().getShortClassName());
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("", "PAY-42"));
        page.shareText("Sent from the bridge page", null);
        System.out.println("shareText started " + shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (String reply : activity.replies()) {
            System.out.println("reply to the page: " + reply);
        }
    }
}
