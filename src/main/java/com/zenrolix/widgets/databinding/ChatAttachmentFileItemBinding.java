/*
 * Wraps one inflated attachment-file card so callers reach its title, progress bar, status text
 * and type badge through typed fields. Both inflate overloads build the tree from
 * chat_attachment_file_item and pass it to bind. bind resolves each child by id in a fixed order
 * and fails on the first one absent, and it casts the root to MaterialCardView.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrolix.widgets.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ChatAttachmentFileItemBinding implements ViewBinding {
  private final MaterialCardView rootView;

  public final TextView itemTitle;

  public final LinearProgressIndicator progressIndicator;

  public final TextView statusIndicator;

  public final TextView typeIndicatorText;

  public final MaterialCardView typeIndicatorView;

  private ChatAttachmentFileItemBinding(MaterialCardView rootView,
      TextView itemTitle, LinearProgressIndicator progressIndicator,
      TextView statusIndicator, TextView typeIndicatorText,
      MaterialCardView typeIndicatorView) {
    this.rootView = rootView;
    this.itemTitle = itemTitle;
    this.progressIndicator = progressIndicator;
    this.statusIndicator = statusIndicator;
    this.typeIndicatorText = typeIndicatorText;
    this.typeIndicatorView = typeIndicatorView;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ChatAttachmentFileItemBinding inflate(LayoutInflater inflater) {
    // With no parent there is no container to derive layout parameters from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  public static ChatAttachmentFileItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced off lets the inflater size the root's layout parameters
    // for that container, and the root is then added by hand below, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_attachment_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChatAttachmentFileItemBinding bind(View rootView) {
    int id;
    // Every failed lookup jumps to one shared error path, and id always holds the id last tried,
    // so the message names the first missing child.
    missingId: {
      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.status_indicator;
      TextView statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.type_indicator_text;
      TextView typeIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (typeIndicatorText == null) {
        break missingId;
      }

      id = R.id.type_indicator_view;
      MaterialCardView typeIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (typeIndicatorView == null) {
        break missingId;
      }

      // Reached only when all five children were found; a root that is not a MaterialCardView
      // throws ClassCastException here.
      return new ChatAttachmentFileItemBinding((MaterialCardView) rootView, itemTitle,
          progressIndicator, statusIndicator, typeIndicatorText, typeIndicatorView);
    }
    // For example, if item_title resolves but progress_indicator does not, id still holds
    // progress_indicator and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
