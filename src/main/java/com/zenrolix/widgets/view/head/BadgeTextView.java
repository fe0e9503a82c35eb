package com.zenrolix.widgets.view.head;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A badge that shows a count, such as unread messages. */
public class BadgeTextView extends AppCompatTextView {
  public BadgeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
