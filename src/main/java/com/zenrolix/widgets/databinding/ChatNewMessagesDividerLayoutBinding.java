/*
 * Binds the new-messages divider layout: a LinearLayout root with two FrameLayouts and a TextView.
 * Both inflate overloads create the root detached, optionally attach it, and hand it to bind. bind
 * resolves the left divider, the right divider and the text, in that order. It returns a binding
 * only when all three are found; otherwise it throws naming the first absent id. The root is cast
 * to LinearLayout only after all lookups succeed.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatNewMessagesDividerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout newMessagesDividerLeft;

  @NonNull
  public final FrameLayout newMessagesDividerRight;

  @NonNull
  public final TextView newMessagesTv;

  @NonNull
  public static ChatNewMessagesDividerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the divider gets no parent layout params until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatNewMessagesDividerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens separately so bind always
    // sees the divider's own root.
    View root = inflater.inflate(R.layout.chat_new_messages_divider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ChatNewMessagesDividerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout newMessagesDividerLeft, @NonNull FrameLayout newMessagesDividerRight,
      @NonNull TextView newMessagesTv) {
    this.rootView = rootView;
    this.newMessagesDividerLeft = newMessagesDividerLeft;
    this.newMessagesDividerRight = newMessagesDividerRight;
    this.newMessagesTv = newMessagesTv;
  }

  @NonNull
  public static ChatNewMessagesDividerLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    // Both dividers are required even though only the text appears to carry content; a missing
    // left divider stops binding before the text is checked.
    missingId: {
      id = R.id.new_messages_divider_left;
      FrameLayout newMessagesDividerLeft = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesDividerLeft == null) {
        break missingId;
      }

      id = R.id.new_messages_divider_right;
      FrameLayout newMessagesDividerRight = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesDividerRight == null) {
        break missingId;
      }

      id = R.id.new_messages_tv;
      TextView newMessagesTv = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesTv == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; another root type throws ClassCastException instead
      // of the missing-view error.
      return new ChatNewMessagesDividerLayoutBinding((LinearLayout) rootView, newMessagesDividerLeft,
          newMessagesDividerRight, newMessagesTv);
    }
    // If getResourceName cannot resolve id, it throws its own Resources.NotFoundException instead
    // of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
