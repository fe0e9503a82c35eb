/*
 * Binds the operator status layout: three ShapeableImageViews for an on-hold icon, a placeholder
 * and a profile picture, plus a Lottie animation view. The layout is inflated into a required
 * parent, and bind then finds the four children beneath that parent, so the parent serves as the
 * binding's root. Each child is mandatory, and the first missing one aborts binding with its
 * resource name.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrolix.widgets.R;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OperatorStatusViewBinding implements ViewBinding {
  /**
   * Holds the view given to bind, which after inflate is the caller's parent rather than a view
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeableImageView onHoldIcon;

  @NonNull
  public final ShapeableImageView placeholderView;

  @NonNull
  public final ShapeableImageView profilePictureView;

  @NonNull
  public final LottieAnimationView rippleAnimation;

  private OperatorStatusViewBinding(@NonNull View rootView, @NonNull ShapeableImageView onHoldIcon,
      @NonNull ShapeableImageView placeholderView,
      @NonNull ShapeableImageView profilePictureView,
      @NonNull LottieAnimationView rippleAnimation) {
    this.rootView = rootView;
    this.onHoldIcon = onHoldIcon;
    this.placeholderView = placeholderView;
    this.profilePictureView = profilePictureView;
    this.rippleAnimation = rippleAnimation;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OperatorStatusViewBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run on-hold icon, placeholder, profile picture, then animation; id always
    // holds the one being searched, so a break reports the first absent view.
    missingId: {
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

      id = R.id.ripple_animation;
      LottieAnimationView rippleAnimation = ViewBindings.findChildViewById(rootView, id);
      if (rippleAnimation == null) {
        break missingId;
      }

      // The root is passed through untyped, and only the four children carry concrete types.
      return new OperatorStatusViewBinding(rootView, onHoldIcon, placeholderView,
          profilePictureView, rippleAnimation);
    }
    // For example, a layout that lacks only the animation view passes the first three checks and
    // fails with id left at R.id.ripple_animation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static OperatorStatusViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected because the layout is inflated into it and bind searches beneath
    // it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent, which is why bind receives parent instead of the
    // inflater's result.
    inflater.inflate(R.layout.operator_status_view, parent);
    return bind(parent);
  }
}
