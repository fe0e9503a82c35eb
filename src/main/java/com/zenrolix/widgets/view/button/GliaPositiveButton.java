package com.zenrolix.widgets.view.button;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/** The SDK's button for the action a dialog or screen leads to. */
public class GliaPositiveButton extends MaterialButton {
  public GliaPositiveButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
