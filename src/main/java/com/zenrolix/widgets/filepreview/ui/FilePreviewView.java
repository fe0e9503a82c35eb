package com.zenrolix.widgets.filepreview.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Shows the preview of an image file. */
public class FilePreviewView extends AppCompatImageView {
  public FilePreviewView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
