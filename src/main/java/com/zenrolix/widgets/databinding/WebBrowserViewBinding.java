/*
 * Binds an app bar and a WebView to typed fields. The layout is inflated into a parent that the
 * caller supplies, and that parent becomes the binding's root. bind finds the two children in
 * order and throws an exception naming the first one absent.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.header.AppBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebBrowserViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarView appBarView;

  @NonNull
  public final WebView webView;

  private WebBrowserViewBinding(@NonNull View rootView, @NonNull AppBarView appBarView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBarView = appBarView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WebBrowserViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The layout's views are attached to parent and then searched for there, so a null parent is
    // rejected before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate adds the layout's views to parent.
    inflater.inflate(R.layout.web_browser_view, parent);
    return bind(parent);
  }

  @NonNull
  public static WebBrowserViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The lookups stop at the first missing view. If app_bar_view is found but web_view is not, id
    // ends as R.id.web_view, and the exception reports that resource name.
    missingId: {
      id = R.id.app_bar_view;
      AppBarView appBarView = ViewBindings.findChildViewById(rootView, id);
      if (appBarView == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebBrowserViewBinding(rootView, appBarView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
