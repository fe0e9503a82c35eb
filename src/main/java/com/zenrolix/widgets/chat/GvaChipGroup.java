package com.zenrolix.widgets.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.ChipGroup;

/** The quick replies offered by a virtual assistant, as chips. */
public class GvaChipGroup extends ChipGroup {
  public GvaChipGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
