/*
 * Wraps the persistent buttons content layout: a LinearLayout root holding a buttons RecyclerView
 * and a message TextView. inflate creates the root detached, optionally adds it to the parent, and
 * passes it to bind. bind looks up the RecyclerView first and the message second. When both are
 * absent, the error therefore names buttons_recycler_view.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolix.widgets.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatGvaPersistentButtonsContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView buttonsRecyclerView;

  @NonNull
  public final TextView message;

  @NonNull
  public static ChatGvaPersistentButtonsContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the result has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGvaPersistentButtonsContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is the inflated LinearLayout; attaching with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.chat_gva_persistent_buttons_content, parent, false);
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

  private ChatGvaPersistentButtonsContentBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView buttonsRecyclerView, @NonNull TextView message) {
    this.rootView = rootView;
    this.buttonsRecyclerView = buttonsRecyclerView;
    this.message = message;
  }

  @NonNull
  public static ChatGvaPersistentButtonsContentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    // id is reassigned before every lookup, so at any break it holds the id of the view that was
    // just found missing.
    missingId: {
      id = R.id.buttons_recycler_view;
      RecyclerView buttonsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (buttonsRecyclerView == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once both children are present.
      return new ChatGvaPersistentButtonsContentBinding((LinearLayout) rootView, buttonsRecyclerView,
          message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
