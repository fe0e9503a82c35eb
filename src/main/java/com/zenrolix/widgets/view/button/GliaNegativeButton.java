package com.zenrolix.widgets.view.button;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/** The SDK's button that declines, cancels or ends. */
public class GliaNegativeButton extends MaterialButton {
  public GliaNegativeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
