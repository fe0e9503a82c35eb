/*
 * Binds the media upgrade layout, whose root is a MaterialCardView holding an icon and two text
 * views. inflate creates the card detached, optionally adds it to the parent, and passes it to
 * bind. bind takes the root itself as the card, then resolves icon, timer and title in that order.
 * If any lookup fails, it throws with the name of the first missing id.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatMediaUpgradeLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, because bind fills both from the root view.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView timerView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public static ChatMediaUpgradeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMediaUpgradeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so bind gets the card itself; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.chat_media_upgrade_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  private ChatMediaUpgradeLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardView, @NonNull ImageView iconView, @NonNull TextView timerView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.iconView = iconView;
    this.timerView = timerView;
    this.titleView = titleView;
  }

  @NonNull
  public static ChatMediaUpgradeLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    missingId: {
      // The card is the root itself, not a looked-up child, so no id is recorded for it. A root
      // that is not a MaterialCardView throws ClassCastException here, before any child lookup.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.timer_view;
      TextView timerView = ViewBindings.findChildViewById(rootView, id);
      if (timerView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ChatMediaUpgradeLayoutBinding((MaterialCardView) rootView, cardView, iconView,
          timerView, titleView);
    }
    // Because the card is never looked up by id, id here is always one of the three child ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
