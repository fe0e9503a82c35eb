/*
 * Binds one uploaded-attachment row: a ConstraintLayout with a title, a progress bar, a remove
 * button, a status text and a type badge made of a card, an image and a text. Compared with the
 * plain file card, it adds the remove button and badge image and uses a ConstraintLayout root
 * instead of a card. inflate builds from chat_attachment_uploaded_item, and bind resolves all
 * seven children in order, throwing on the first one missing.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrolix.widgets.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ChatAttachmentUploadedItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The badge is split across typeIndicatorView, typeIndicatorImage and typeIndicatorText, and all
   * three must exist for bind to succeed.
   */
  public final TextView itemTitle;

  public final LinearProgressIndicator progressIndicator;

  public final ImageButton removeItemButton;

  public final TextView statusIndicator;

  public final ImageView typeIndicatorImage;

  public final TextView typeIndicatorText;

  public final MaterialCardView typeIndicatorView;

  private ChatAttachmentUploadedItemBinding(ConstraintLayout rootView,
      TextView itemTitle, LinearProgressIndicator progressIndicator,
      ImageButton removeItemButton, TextView statusIndicator,
      ImageView typeIndicatorImage, TextView typeIndicatorText,
      MaterialCardView typeIndicatorView) {
    this.rootView = rootView;
    this.itemTitle = itemTitle;
    this.progressIndicator = progressIndicator;
    this.removeItemButton = removeItemButton;
    this.statusIndicator = statusIndicator;
    this.typeIndicatorImage = typeIndicatorImage;
    this.typeIndicatorText = typeIndicatorText;
    this.typeIndicatorView = typeIndicatorView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ChatAttachmentUploadedItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChatAttachmentUploadedItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters at inflate time; attaching follows in the next step,
    // so both overloads build the binding from the same detached root.
    View root = inflater.inflate(R.layout.chat_attachment_uploaded_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChatAttachmentUploadedItemBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so the shared error path below can name whichever of
    // the seven children was not found.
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

      // remove_item_button is checked third; a layout without it stops the binding even when the
      // remaining children exist.
      id = R.id.remove_item_button;
      ImageButton removeItemButton = ViewBindings.findChildViewById(rootView, id);
      if (removeItemButton == null) {
        break missingId;
      }

      id = R.id.status_indicator;
      TextView statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.type_indicator_image;
      ImageView typeIndicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (typeIndicatorImage == null) {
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

      // The root cast requires the layout's top element to be a ConstraintLayout; a card root, as
      // in the plain file item, would throw ClassCastException.
      return new ChatAttachmentUploadedItemBinding((ConstraintLayout) rootView, itemTitle,
          progressIndicator, removeItemButton, statusIndicator, typeIndicatorImage,
          typeIndicatorText, typeIndicatorView);
    }
    // The exception is a NullPointerException carrying the resolved resource name, for example one
    // ending in type_indicator_image when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
