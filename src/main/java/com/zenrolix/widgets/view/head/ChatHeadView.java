package com.zenrolix.widgets.view.head;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The chat head bubble: operator picture, placeholder, on-hold icon, badge and queueing animation. */
public class ChatHeadView extends FrameLayout {
  public ChatHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
