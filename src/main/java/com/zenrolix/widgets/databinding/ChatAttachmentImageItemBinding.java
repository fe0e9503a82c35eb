/*
 * Binds the single-view image attachment layout, whose root is itself the shaped image view, so
 * there are no children to look up; inflate builds it from chat_attachment_image_item and bind
 * wraps it.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.zenrolix.widgets.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ChatAttachmentImageItemBinding implements ViewBinding {
  private final ShapeableImageView rootView;

  public final ShapeableImageView incomingImageAttachment;

  private ChatAttachmentImageItemBinding(ShapeableImageView rootView,
      ShapeableImageView incomingImageAttachment) {
    this.rootView = rootView;
    this.incomingImageAttachment = incomingImageAttachment;
  }

  @Override
  public ShapeableImageView getRoot() {
    return rootView;
  }

  public static ChatAttachmentImageItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ChatAttachmentImageItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_attachment_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChatAttachmentImageItemBinding bind(View rootView) {
    // This explicit check is the only guard here, because no id lookup runs that would otherwise
    // reject a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The attachment field and the root end up as the same object; a root of any other type fails
    // this cast with ClassCastException.
    ShapeableImageView incomingImageAttachment = (ShapeableImageView) rootView;

    return new ChatAttachmentImageItemBinding((ShapeableImageView) rootView,
        incomingImageAttachment);
  }
}
