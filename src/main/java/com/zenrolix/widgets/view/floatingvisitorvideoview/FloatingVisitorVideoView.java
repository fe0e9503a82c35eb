package com.zenrolix.widgets.view.floatingvisitorvideoview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;

/** The floating card that shows the visitor's own video. */
public class FloatingVisitorVideoView extends MaterialCardView {
  public FloatingVisitorVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
