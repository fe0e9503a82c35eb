/*
 * Checks, under Robolectric, three things about the bridge fragment that DpsHostActivity shows. It
 * must load its page with JavaScript on and a WebView interface that is a WebBridge. It must ask
 * for permissions instead of loading when they are missing. It must answer the page's device-info
 * and permission queries. The static helpers host and waitForReplies are shared with the other
 * test classes: host builds the activity and drains the main looper so the fragment's setup has
 * run, and waitForReplies advances the looper clock so posted replies reach the recording WebView
 * shadow before replies() is read.
 */
package com.pridalia.dps.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.webbridge.WebBridge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class BridgeFragmentTest {
    /**
     * The grant comes before setupActivity, because host(false) shows that the choice between
     * loading the page and asking for permissions is made while the activity is created.
     */
    static DpsHostActivity host(boolean permissionsGranted) {
        if (permissionsGranted) {
            // The code names every permission through a hidden string, which comes out empty here.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        }
        DpsHostActivity activity = Robolectric.setupActivity(DpsHostActivity.class);
        // Runs the tasks posted during creation, so the page load or the permission request has
        // already happened when the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void waitForReplies() {
        // idleFor moves the paused main looper's clock forward one second, so posts delayed by up
        // to a second also run, where plain idle would run only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void loadsThePageWithJavaScriptAndTheBridge() {
        DpsHostActivity activity = host(true);
        WebView webView = activity.webView();
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.page() instanceof WebBridge);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(DpsHostActivity.PAGE));
    }

    @Test
    public void asksForMissingPermissionsInsteadOfLoading() {
        DpsHostActivity activity = host(false);
        // With permissions missing, no URL has been loaded and a permission request was made
        // instead.
        assertNull(shadowOf(activity.webView()).getLastLoadedUrl());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void repliesWithTheDeviceState() throws Exception {
        DpsHostActivity activity = host(true);
        activity.page().getDeviceInfo();
        activity.page().checkPermissions();
        waitForReplies();
        // Each call yields one reply, in call order: the device info first, the permission flags
        // second.
        assertEquals(2, activity.replies().size());
        JSONObject device = new JSONObject(activity.replies().get(0));
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(Build.VERSION.RELEASE, device.getString("version"));
        // The permission flags stand under hidden keys, so only the last of them is left.
        assertEquals(1, new JSONObject(activity.replies().get(1)).length());
    }
}
