/*
 * Binds the visitor-side image message row: a ConstraintLayout whose delivered and error texts and
 * start and end guidelines are looked up by id. It mirrors the visitor file variant without the
 * nested file card. inflate builds from chat_attachment_visitor_image_layout, and bind checks the
 * four children in order, stopping at the first one missing.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrolix.widgets.R;

public final class ChatAttachmentVisitorImageLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView deliveredView;

  public final Guideline endGuideline;

  public final TextView errorView;

  public final Guideline startGuideline;

  private ChatAttachmentVisitorImageLayoutBinding(ConstraintLayout rootView,
      TextView deliveredView, Guideline endGuideline, TextView errorView,
      Guideline startGuideline) {
    this.rootView = rootView;
    this.deliveredView = deliveredView;
    this.endGuideline = endGuideline;
    this.errorView = errorView;
    this.startGuideline = startGuideline;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ChatAttachmentVisitorImageLayoutBinding inflate(LayoutInflater inflater) {
    // No parent means no container-derived layout parameters and no attachment; callers that need
    // either use the three-argument overload.
    return inflate(inflater, null, false);
  }

  public static ChatAttachmentVisitorImageLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_attachment_visitor_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChatAttachmentVisitorImageLayoutBinding bind(View rootView) {
    int id;
    // The first null lookup breaks here with id still set, so later lookups are skipped and the
    // error names that one view.
    missingId: {
      id = R.id.delivered_view;
      TextView deliveredView = ViewBindings.findChildViewById(rootView, id);
      if (deliveredView == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.error_view;
      TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // Reached only when all four were found; the root must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new ChatAttachmentVisitorImageLayoutBinding((ConstraintLayout) rootView, deliveredView,
          endGuideline, errorView, startGuideline);
    }
    // For example, with delivered_view and end_guideline present but error_view absent, the
    // message ends with error_view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
