/*
 * Binds the bridge layout's root FrameLayout to its WebView and ProgressBar. inflate builds the
 * view tree and passes it to bind, which looks up both children by id. If either child is absent,
 * bind throws with that view's resource name.
 */
package com.pridalia.dps.mobile.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for bridge_layout: the page's WebView and the progress bar over it.
 */
public final class BridgeLayoutBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final WebView webView;

    public final ProgressBar progressBar;

    public BridgeLayoutBinding(FrameLayout rootView, WebView webView, ProgressBar progressBar) {
        this.rootView = rootView;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static BridgeLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added to the parent below only when attachToParent is true;
        // parent must be non-null in that case.
        View root = inflater.inflate(R.layout.bridge_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BridgeLayoutBinding bind(View rootView) {
        int id;
        // A labelled block: a missing child breaks out to the throw below, with id still holding
        // the id that was not found.
        missingId: {
            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so binding a root of any other type throws
            // ClassCastException.
            return new BridgeLayoutBinding((FrameLayout) rootView, webView, progressBar);
        }
        // Names the missing view; for example, if the WebView is found but the progress bar is
        // not, the message is the progressBar resource name.
        throw new NullPointerException(rootView.getResources().getResourceName(id));
    }
}
