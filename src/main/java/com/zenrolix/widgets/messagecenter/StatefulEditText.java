/*
 * An AppCompatEditText subclass adding nothing but the two-argument constructor LayoutInflater
 * calls when inflating it from XML.
 */
package com.zenrolix.widgets.messagecenter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The message center's text field. */
public class StatefulEditText extends AppCompatEditText {
  public StatefulEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
