/*
 * Wraps a layout whose root is a single TextView, so the binding holds only that root and has no
 * child fields. inflate creates the view detached, optionally adds it to the parent, and passes it
 * to bind. bind does no id lookups; it only checks for null and casts the root.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;

import androidx.viewbinding.ViewBinding;

public final class ChatReceiveMessageContentBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public static ChatReceiveMessageContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the TextView is left unattached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReceiveMessageContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind gets the TextView itself; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.chat_receive_message_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  private ChatReceiveMessageContentBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static ChatReceiveMessageContentBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only validation; it throws a
    // NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new ChatReceiveMessageContentBinding((TextView) rootView);
  }
}
