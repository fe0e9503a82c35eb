/*
 * Binds the chat head view layout and exposes a badge, three ShapeableImageViews and a Lottie
 * animation view. The layout is inflated into an existing parent. inflate adds the layout's
 * contents to parent and binds against parent, so getRoot returns the caller's ViewGroup. bind
 * looks the five children up in a fixed order, throws on the first missing one with its resource
 * name, and builds a binding only when all five are present.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.head.BadgeTextView;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatHeadViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final BadgeTextView chatBubbleBadge;

  @NonNull
  public final ShapeableImageView onHoldIcon;

  @NonNull
  public final ShapeableImageView placeholderView;

  @NonNull
  public final ShapeableImageView profilePictureView;

  @NonNull
  public final LottieAnimationView queueingLottieAnimation;

  private ChatHeadViewBinding(@NonNull View rootView, @NonNull BadgeTextView chatBubbleBadge,
      @NonNull ShapeableImageView onHoldIcon, @NonNull ShapeableImageView placeholderView,
      @NonNull ShapeableImageView profilePictureView,
      @NonNull LottieAnimationView queueingLottieAnimation) {
    this.rootView = rootView;
    this.chatBubbleBadge = chatBubbleBadge;
    this.onHoldIcon = onHoldIcon;
    this.placeholderView = placeholderView;
    this.profilePictureView = profilePictureView;
    this.queueingLottieAnimation = queueingLottieAnimation;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatHeadViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    // Lookups run badge, on-hold icon, placeholder, profile picture, then animation. If both the
    // placeholder and the animation are missing, the message names placeholder_view.
    missingId: {
      id = R.id.chat_bubble_badge;
      BadgeTextView chatBubbleBadge = ViewBindings.findChildViewById(rootView, id);
      if (chatBubbleBadge == null) {
        break missingId;
      }

      id = R.id.on_hold_icon;
      ShapeableImageView onHoldIcon = ViewBindings.findChildViewById(rootView, id);
      if (onHoldIcon == null) {
        break missingId;
      }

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

      id = R.id.queueing_lottie_animation;
      // findChildViewById returns whatever view has this id, cast to the declared type; a view
      // with this id but of another type throws ClassCastException at this assignment.
      LottieAnimationView queueingLottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (queueingLottieAnimation == null) {
        break missingId;
      }

      // rootView is stored uncast, so bind accepts any View that contains the five children, not
      // only the parent used by inflate.
      return new ChatHeadViewBinding(rootView, chatBubbleBadge, onHoldIcon, placeholderView,
          profilePictureView, queueingLottieAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChatHeadViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front with a NullPointerException naming the parameter, because
    // the annotation alone does not stop a null at runtime.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Given a non-null parent, this form attaches the views to it, so bind searches parent for the
    // children rather than a detached root.
    inflater.inflate(R.layout.chat_head_view, parent);
    return bind(parent);
  }
}
