package com.pridalia.dps.mobile.sdk;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridalia.dps.mobile.sdk.bridge.controller.BridgeFragment;

import org.robolectric.shadow.api.Shadow;

import java.util.Collections;
import java.util.List;

import app.webbridge.WebBridge;
import config.BridgeConfig;
import config.BridgeController;

/**
 * The example's host: an activity that shows the bridge page in BridgeFragment. The page stands for
 * the web app; under Robolectric the WebView runs no script, so the tests and the example call the
 * bridge's methods as the page would.
 */
public class DpsHostActivity extends AppCompatActivity {
    public static final String PAGE = "data:text/html,<p>Bridge page</p>";

    public BridgeFragment bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        BridgeConfig config = new BridgeConfig(PAGE, "#FFFFFF", "#2196F3", Collections.emptyMap());
        bridge = new BridgeFragment(this, new BridgeController(config), false);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, bridge).commitNow();
    }

    public WebView webView() {
        return bridge.requireView().findViewById(R.id.webView);
    }

    /** The object the page reaches as its JavaScript interface; its name is one of the hidden strings. */
    public WebBridge page() {
        return (WebBridge) ((RecordingWebViewShadow) Shadow.extract(webView())).getJavascriptInterface("");
    }

    /** The page's replies so far: the scripts passed to evaluateJavascript. */
    public List<String> replies() {
        return ((RecordingWebViewShadow) Shadow.extract(webView())).scripts;
    }
}
