/*
 * Binds the operator-side file message row: a ConstraintLayout holding a nested file card, an
 * operator status view and two guidelines. bind first resolves the card and hands it to
 * ChatAttachmentFileItemBinding.bind, then looks up the rest in order, throwing on the first one
 * missing. The card's own widgets are reached through attachmentFileView rather than through this
 * class.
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

public final class ChatAttachmentOperatorFileLayoutBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * A binding rather than a plain view, so its title, progress and status fields come from the
   * inner card layout.
   */
  public final ChatAttachmentFileItemBinding attachmentFileView;

  public final OperatorStatusView chatHeadView;

  public final Guideline endGuideline;

  public final Guideline startGuideline;

  private ChatAttachmentOperatorFileLayoutBinding(ConstraintLayout rootView,
      ChatAttachmentFileItemBinding attachmentFileView,
      OperatorStatusView chatHeadView, Guideline endGuideline,
      Guideline startGuideline) {
    this.rootView = rootView;
    this.attachmentFileView = attachmentFileView;
    this.chatHeadView = chatHeadView;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ChatAttachmentOperatorFileLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChatAttachmentOperatorFileLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_attachment_operator_file_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChatAttachmentOperatorFileLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.attachment_file_view;
      // Fetched as a plain View because the nested bind settles its concrete type by casting it to
      // MaterialCardView.
      View attachmentFileView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFileView == null) {
        break missingId;
      }
      // Runs before chat_head_view is checked, so a child missing inside the card is reported by
      // the nested bind's exception with that child's id, not by this method.
      ChatAttachmentFileItemBinding binding_attachmentFileView = ChatAttachmentFileItemBinding.bind(attachmentFileView);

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

      return new ChatAttachmentOperatorFileLayoutBinding((ConstraintLayout) rootView,
          binding_attachmentFileView, chatHeadView, endGuideline, startGuideline);
    }
    // Names the outer id that failed; for example, a missing start_guideline with everything else
    // present yields its resource name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
