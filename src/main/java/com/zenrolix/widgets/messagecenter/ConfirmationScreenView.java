package com.zenrolix.widgets.messagecenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The message center's confirmation that a message was sent. */
public class ConfirmationScreenView extends LinearLayout {
  public ConfirmationScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
