/*
 * Wraps a layout whose top-level view is itself a WebBrowserView. No child lookups happen: bind
 * only casts the root. Because of that, webBrowserView and getRoot return the same object.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.webbrowser.WebBrowserView;

import androidx.viewbinding.ViewBinding;

public final class WebBrowserAvtivityBinding implements ViewBinding {
  @NonNull
  private final WebBrowserView rootView;

  @NonNull
  public final WebBrowserView webBrowserView;

  private WebBrowserAvtivityBinding(@NonNull WebBrowserView rootView,
      @NonNull WebBrowserView webBrowserView) {
    this.rootView = rootView;
    this.webBrowserView = webBrowserView;
  }

  @Override
  @NonNull
  public WebBrowserView getRoot() {
    return rootView;
  }

  @NonNull
  public static WebBrowserAvtivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebBrowserAvtivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false, so parent supplies only layout params and a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.web_browser_avtivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebBrowserAvtivityBinding bind(@NonNull View rootView) {
    // Unlike the other bind methods, this one has no child lookup that would fail, so a null root
    // is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a WebBrowserView. The same instance
    // fills both constructor arguments below.
    WebBrowserView webBrowserView = (WebBrowserView) rootView;

    return new WebBrowserAvtivityBinding((WebBrowserView) rootView, webBrowserView);
  }
}
