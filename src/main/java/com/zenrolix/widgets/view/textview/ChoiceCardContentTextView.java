/*
 * An AppCompatTextView with only the (Context, AttributeSet) constructor, which lets it be
 * declared in layout XML and inflated.
 */
package com.zenrolix.widgets.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The text of a single-choice card. */
public class ChoiceCardContentTextView extends AppCompatTextView {
  public ChoiceCardContentTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
