package com.zenrolix.widgets.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The survey screen: title, questions and submit and cancel buttons. */
public class SurveyView extends LinearLayout {
  public SurveyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
