package com.zenrolix.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Shows a visitor code one character after another. */
public class CharCodeView extends LinearLayout {
  public CharCodeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
