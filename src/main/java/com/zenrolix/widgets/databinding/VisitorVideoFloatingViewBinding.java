/*
 * Binds a flip-camera container, its image button and an on-hold text view to typed fields. The
 * layout is inflated directly into a parent that the caller supplies, and that parent becomes the
 * binding's root. bind looks up the three children in order and throws an exception naming the
 * first one missing.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VisitorVideoFloatingViewBinding implements ViewBinding {
  /**
   * The parent given to inflate or the view given to bind, and never a separately inflated view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout flipCameraButton;

  @NonNull
  public final ImageButton flipCameraImageButton;

  @NonNull
  public final TextView onHoldTextview;

  private VisitorVideoFloatingViewBinding(@NonNull View rootView,
      @NonNull FrameLayout flipCameraButton, @NonNull ImageButton flipCameraImageButton,
      @NonNull TextView onHoldTextview) {
    this.rootView = rootView;
    this.flipCameraButton = flipCameraButton;
    this.flipCameraImageButton = flipCameraImageButton;
    this.onHoldTextview = onHoldTextview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VisitorVideoFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The inflated views are added to parent and then searched for there, so a missing parent is
    // rejected before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the layout's views to parent.
    inflater.inflate(R.layout.visitor_video_floating_view, parent);
    // parent serves as both the search root and the value getRoot returns.
    return bind(parent);
  }

  @NonNull
  public static VisitorVideoFloatingViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The three lookups run in order and break at the first null. If flip_camera_button is found
    // but flip_camera_image_button is not, id keeps R.id.flip_camera_image_button for the message.
    missingId: {
      id = R.id.flip_camera_button;
      FrameLayout flipCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (flipCameraButton == null) {
        break missingId;
      }

      id = R.id.flip_camera_image_button;
      ImageButton flipCameraImageButton = ViewBindings.findChildViewById(rootView, id);
      if (flipCameraImageButton == null) {
        break missingId;
      }

      id = R.id.on_hold_textview;
      TextView onHoldTextview = ViewBindings.findChildViewById(rootView, id);
      if (onHoldTextview == null) {
        break missingId;
      }

      return new VisitorVideoFloatingViewBinding(rootView, flipCameraButton, flipCameraImageButton,
          onHoldTextview);
    }
    // Turns the failing id into its resource name, and throws Resources.NotFoundException if it
    // cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
