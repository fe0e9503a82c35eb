/*
 * Binds the five children of outlined_option_view into typed fields. Instead of inflating a
 * standalone root, inflate adds the layout's content directly into a required parent and then
 * binds the parent itself, so getRoot returns that parent. bind looks up each child beneath the
 * given root in a fixed order and throws on the first one missing.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import com.zenrolix.widgets.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OutlinedOptionViewBinding implements ViewBinding {
  /**
   * A plain View rather than a specific layout class, because bind stores whatever root it
   * receives without casting it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  private OutlinedOptionViewBinding(@NonNull View rootView, @NonNull TextView captionView,
      @NonNull MaterialCardView cardView, @NonNull Guideline endGuideline,
      @NonNull ImageView iconView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.captionView = captionView;
    this.cardView = cardView;
    this.endGuideline = endGuideline;
    this.iconView = iconView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the layout's content is placed into it and becomes the binding's
   * root.
   */
  @NonNull
  public static OutlinedOptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly so a null parent fails at once with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent; its return value is not
    // kept because the lookups start from parent.
    inflater.inflate(R.layout.outlined_option_view, parent);
    // Binding parent, not the inflated view, means the five lookups search everything under
    // parent.
    return bind(parent);
  }

  @NonNull
  public static OutlinedOptionViewBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so the exception after a break names the first missing view.
    int id;
    // Lookups run caption, card, end guideline, icon, then title; if card_view and title_view are
    // both absent, the error names card_view.
    missingId: {
      id = R.id.caption_view;
      TextView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // rootView is stored as given with no cast, so any View that contains these children can
      // serve as the root.
      return new OutlinedOptionViewBinding(rootView, captionView, cardView, endGuideline, iconView,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
