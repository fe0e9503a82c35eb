/*
 * Inflates chat_visitor_message_layout and gives typed access to its ConstraintLayout root and
 * five child views. Both inflate overloads end in bind, which looks up each required id under the
 * root and throws on the first one not found. The root itself must be a ConstraintLayout or the
 * final cast fails.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zenrolix.widgets.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatVisitorMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView deliveredView;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final Guideline startGuideline;

  private ChatVisitorMessageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull TextView deliveredView, @NonNull Guideline endGuideline,
      @NonNull TextView errorView, @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.content = content;
    this.deliveredView = deliveredView;
    this.endGuideline = endGuideline;
    this.errorView = errorView;
    this.startGuideline = startGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatVisitorMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatVisitorMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only so it can build the root's layout params. Attaching is
    // always false here and is done by addView below, which keeps root the inflated view rather
    // than parent. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.chat_visitor_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatVisitorMessageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw with id still set, so the message names the first absent
    // id in this order.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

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

      // The cast happens only after every child is found; a root of another class throws
      // ClassCastException here.
      return new ChatVisitorMessageLayoutBinding((ConstraintLayout) rootView, content,
          deliveredView, endGuideline, errorView, startGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
