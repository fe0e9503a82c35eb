package com.zenrolix.widgets.messagecenter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** The message center's form for writing a message and adding attachments. */
public class MessageView extends ConstraintLayout {
  public MessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
