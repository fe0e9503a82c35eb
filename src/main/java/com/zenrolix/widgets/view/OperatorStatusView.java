package com.zenrolix.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the operator's picture, its placeholder, the on-hold icon and a ripple animation. */
public class OperatorStatusView extends FrameLayout {
  public OperatorStatusView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
