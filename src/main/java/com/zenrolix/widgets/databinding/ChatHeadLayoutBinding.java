/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so the binding's root is
 * that parent rather than a new view. inflate adds the layout's views to parent and then runs bind
 * on parent. bind requires a ChatHeadView with id chat_head_view under the root, or throws naming
 * the missing id.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.head.ChatHeadView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatHeadLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ChatHeadView chatHeadView;

  private ChatHeadLayoutBinding(@NonNull View rootView, @NonNull ChatHeadView chatHeadView) {
    this.rootView = rootView;
    this.chatHeadView = chatHeadView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatHeadLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    missingId: {
      id = R.id.chat_head_view;
      ChatHeadView chatHeadView = ViewBindings.findChildViewById(rootView, id);
      if (chatHeadView == null) {
        break missingId;
      }

      // The root is kept as a plain View without a cast, since here it is whatever view the caller
      // passes to bind.
      return new ChatHeadLayoutBinding(rootView, chatHeadView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChatHeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so a null parent is rejected here with a
    // NullPointerException that names the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind is given
    // parent and not a separate layout root.
    inflater.inflate(R.layout.chat_head_layout, parent);
    return bind(parent);
  }
}
