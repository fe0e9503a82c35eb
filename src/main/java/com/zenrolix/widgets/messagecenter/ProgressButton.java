package com.zenrolix.widgets.messagecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A button that shows a progress indicator while its action runs. */
public class ProgressButton extends FrameLayout {
  public ProgressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
