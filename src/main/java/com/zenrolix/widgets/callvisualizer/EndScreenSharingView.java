package com.zenrolix.widgets.callvisualizer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The screen from which the visitor ends screen sharing. */
public class EndScreenSharingView extends LinearLayout {
  public EndScreenSharingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
