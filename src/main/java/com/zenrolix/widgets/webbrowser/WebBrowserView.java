package com.zenrolix.widgets.webbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A screen with an app bar and a web view. */
public class WebBrowserView extends LinearLayout {
  public WebBrowserView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
