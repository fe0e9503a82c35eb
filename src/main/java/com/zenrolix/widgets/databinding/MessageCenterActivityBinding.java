/*
 * Wraps a layout whose root is itself a MessageCenterView, so binding needs no child lookups: bind
 * casts the root and stores it in both rootView and messageCenterView. Both inflate methods end in
 * bind, and a parent, when one is given, is attached only on request.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.messagecenter.MessageCenterView;

import androidx.viewbinding.ViewBinding;

public final class MessageCenterActivityBinding implements ViewBinding {
  @NonNull
  private final MessageCenterView rootView;

  @NonNull
  public final MessageCenterView messageCenterView;

  @NonNull
  public static MessageCenterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageCenterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_center_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public MessageCenterView getRoot() {
    return rootView;
  }

  private MessageCenterActivityBinding(@NonNull MessageCenterView rootView,
      @NonNull MessageCenterView messageCenterView) {
    this.rootView = rootView;
    this.messageCenterView = messageCenterView;
  }

  @NonNull
  public static MessageCenterActivityBinding bind(@NonNull View rootView) {
    // Null is refused explicitly, with the parameter name as the message, because casting null
    // below would succeed and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is any other type; the same object then fills
    // both fields.
    MessageCenterView messageCenterView = (MessageCenterView) rootView;

    return new MessageCenterActivityBinding((MessageCenterView) rootView, messageCenterView);
  }
}
