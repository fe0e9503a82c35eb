/*
 * Binds the visitor-side file message row: a ConstraintLayout with a nested file card, delivered
 * and error texts, and start and end guidelines. bind resolves the card first and delegates it to
 * ChatAttachmentFileItemBinding.bind, then looks up the other four children in order, throwing on
 * the first one missing. Where the operator variant has a status view, this row has the delivered
 * and error texts.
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

public final class ChatAttachmentVisitorFileLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Nested binding, so the card's own title, progress and status views are reached through this
   * field.
   */
  public final ChatAttachmentFileItemBinding attachmentFileView;

  public final TextView deliveredView;

  public final Guideline endGuideline;

  public final TextView errorView;

  public final Guideline startGuideline;

  private ChatAttachmentVisitorFileLayoutBinding(ConstraintLayout rootView,
      ChatAttachmentFileItemBinding attachmentFileView, TextView deliveredView,
      Guideline endGuideline, TextView errorView,
      Guideline startGuideline) {
    this.rootView = rootView;
    this.attachmentFileView = attachmentFileView;
    this.deliveredView = deliveredView;
    this.endGuideline = endGuideline;
    this.errorView = errorView;
    this.startGuideline = startGuideline;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ChatAttachmentVisitorFileLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChatAttachmentVisitorFileLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_attachment_visitor_file_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChatAttachmentVisitorFileLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.attachment_file_view;
      // The card is fetched as a plain View; the nested bind enforces its MaterialCardView type
      // with a cast.
      View attachmentFileView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFileView == null) {
        break missingId;
      }
      // If any of the card's five children is missing, the nested bind throws with that child's id
      // before deliveredView is looked up.
      ChatAttachmentFileItemBinding binding_attachmentFileView = ChatAttachmentFileItemBinding.bind(attachmentFileView);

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

      return new ChatAttachmentVisitorFileLayoutBinding((ConstraintLayout) rootView,
          binding_attachmentFileView, deliveredView, endGuideline, errorView, startGuideline);
    }
    // For a failure in this method, id holds the outer view that was absent, such as error_view
    // when it alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
