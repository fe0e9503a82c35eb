/*
 * Robolectric shadow for WebView that adds each script passed to evaluateJavascript to a public
 * list, in call order, and then hands the call on to ShadowWebView, so callbacks still run as
 * before.
 */
package com.pridalia.dps.mobile.sdk;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps every script the bridge hands to evaluateJavascript: the page's replies, in order. */
@Implements(WebView.class)
public class RecordingWebViewShadow extends ShadowWebView {
    public final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
