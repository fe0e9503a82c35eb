package com.zenrolix.widgets.messagecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The message center screen: app bar, message form and confirmation. */
public class MessageCenterView extends LinearLayout {
  public MessageCenterView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
