/*
 * Binds a single FloatingVisitorVideoView child to a typed field. The layout is inflated into a
 * parent that the caller supplies, and that parent becomes the root that getRoot returns. bind
 * throws an exception naming visitor_video_card when that child is absent.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.floatingvisitorvideoview.FloatingVisitorVideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VisitorVideoLayoutViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FloatingVisitorVideoView visitorVideoCard;

  private VisitorVideoLayoutViewBinding(@NonNull View rootView,
      @NonNull FloatingVisitorVideoView visitorVideoCard) {
    this.rootView = rootView;
    this.visitorVideoCard = visitorVideoCard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VisitorVideoLayoutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Null is rejected here because the views are attached to parent and then looked up from it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the layout's views to parent, so the lookup below
    // can find the video card under it.
    inflater.inflate(R.layout.visitor_video_layout_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VisitorVideoLayoutViewBinding bind(@NonNull View rootView) {
    // Leaves the block when the required view is missing.
    int id;
    // With one lookup, a break always means visitor_video_card was not found beneath the root, and
    // id holds its id for the message.
    missingId: {
      id = R.id.visitor_video_card;
      FloatingVisitorVideoView visitorVideoCard = ViewBindings.findChildViewById(rootView, id);
      if (visitorVideoCard == null) {
        break missingId;
      }

      return new VisitorVideoLayoutViewBinding(rootView, visitorVideoCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
