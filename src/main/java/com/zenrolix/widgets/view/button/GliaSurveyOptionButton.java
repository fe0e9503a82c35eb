package com.zenrolix.widgets.view.button;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/** A survey answer (yes, no or a point of a scale) shown as a button. */
public class GliaSurveyOptionButton extends MaterialButton {
  public GliaSurveyOptionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
