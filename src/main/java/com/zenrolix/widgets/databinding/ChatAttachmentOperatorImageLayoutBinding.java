/*
 * Binds the operator-side image message row, a ConstraintLayout with an operator status view and
 * start and end guidelines. Unlike the file variant it holds no nested binding and binds only
 * these three children. inflate builds from chat_attachment_operator_image_layout, and bind
 * resolves the children in order, failing on the first one missing.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.OperatorStatusView;

public final class ChatAttachmentOperatorImageLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final OperatorStatusView chatHeadView;

  public final Guideline endGuideline;

  public final Guideline startGuideline;

  private ChatAttachmentOperatorImageLayoutBinding(ConstraintLayout rootView,
      OperatorStatusView chatHeadView, Guideline endGuideline,
      Guideline startGuideline) {
    this.rootView = rootView;
    this.chatHeadView = chatHeadView;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ChatAttachmentOperatorImageLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChatAttachmentOperatorImageLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is forced off in the inflater call and done by hand after, so parent supplies layout
    // parameters either way; a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.chat_attachment_operator_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChatAttachmentOperatorImageLayoutBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break id identifies exactly the child
    // that was absent.
    missingId: {
      id = R.id.chat_head_view;
      OperatorStatusView chatHeadView = ViewBindings.findChildViewById(rootView, id);
      if (chatHeadView == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout at the top of the layout, otherwise it throws
      // ClassCastException.
      return new ChatAttachmentOperatorImageLayoutBinding((ConstraintLayout) rootView, chatHeadView,
          endGuideline, startGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
