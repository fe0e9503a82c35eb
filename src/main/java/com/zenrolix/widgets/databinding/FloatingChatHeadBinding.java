/*
 * Binds the floating chat head layout, whose root is a ConstraintLayout, to its two
 * ShapeableImageView children: a placeholder and a profile picture. Both inflate methods, like
 * outside callers, go through bind, which casts the root and then finds each child by id. The root
 * is exposed twice, through getRoot and through floatingChatHeadLayout, and both refer to the same
 * object.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrolix.widgets.R;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FloatingChatHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout floatingChatHeadLayout;

  @NonNull
  public final ShapeableImageView placeholderView;

  @NonNull
  public final ShapeableImageView profilePictureView;

  @NonNull
  public static FloatingChatHeadBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingChatHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the layout params here; attaching happens separately, so a null
    // parent works unless attachToParent is true.
    View root = inflater.inflate(R.layout.floating_chat_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FloatingChatHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout floatingChatHeadLayout,
      @NonNull ShapeableImageView placeholderView,
      @NonNull ShapeableImageView profilePictureView) {
    this.rootView = rootView;
    this.floatingChatHeadLayout = floatingChatHeadLayout;
    this.placeholderView = placeholderView;
    this.profilePictureView = profilePictureView;
  }

  @NonNull
  public static FloatingChatHeadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even if every child is present.
      ConstraintLayout floatingChatHeadLayout = (ConstraintLayout) rootView;

      // The lookups run placeholder first, then profile picture, and stop at the first miss,
      // leaving that view's id in id.
      id = R.id.placeholder_view;
      ShapeableImageView placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.profile_picture_view;
      ShapeableImageView profilePictureView = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureView == null) {
        break missingId;
      }

      // Both rootView and floatingChatHeadLayout receive the same root, so either can be used to
      // reach it.
      return new FloatingChatHeadBinding((ConstraintLayout) rootView, floatingChatHeadLayout,
          placeholderView, profilePictureView);
    }
    // getResourceName turns the int id into its full resource name; for example, a missing profile
    // picture gives a message ending in id/profile_picture_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
