package com.banking.bankinglibrary.aspects;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A web view kept across screens (see WebViewRegistry).
 */
public class AspectWebView extends WebView {

    public AspectWebView(Context context) {
        super(context);
    }

    /** Sizes the view to fill the container that it is about to be added to. */
    public void attachTo(ViewGroup container) {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
