package com.zenrolix.widgets.view.header;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/** The app bar at the top of the SDK's screens. */
public class AppBarView extends AppBarLayout {
  public AppBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
