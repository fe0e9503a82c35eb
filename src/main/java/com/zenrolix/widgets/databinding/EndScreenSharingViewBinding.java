/*
 * Binds the end_screen_sharing_view layout into a parent the caller supplies. inflate attaches the
 * layout's views to that parent and calls bind on it, and bind finds three required children under
 * it, throwing on the first missing id. The binding's root is therefore the parent, not a view
 * created from the layout.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.button.GliaNegativeButton;
import com.zenrolix.widgets.view.header.AppBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EndScreenSharingViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarView appBarView;

  @NonNull
  public final GliaNegativeButton endSharingButton;

  @NonNull
  public final AppCompatTextView screenSharingLabel;

  private EndScreenSharingViewBinding(@NonNull View rootView, @NonNull AppBarView appBarView,
      @NonNull GliaNegativeButton endSharingButton, @NonNull AppCompatTextView screenSharingLabel) {
    this.rootView = rootView;
    this.appBarView = appBarView;
    this.endSharingButton = endSharingButton;
    this.screenSharingLabel = screenSharingLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EndScreenSharingViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent; no overload inflates without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The attaching inflate returns parent, so the result is dropped and parent itself is handed
    // to bind.
    inflater.inflate(R.layout.end_screen_sharing_view, parent);
    return bind(parent);
  }

  @NonNull
  public static EndScreenSharingViewBinding bind(@NonNull View rootView) {
    int id;
    // Ids are tried in the order app_bar_view, end_sharing_button, screen_sharing_label. The first
    // null lookup jumps to the throw with id still set. A view with the right id but the wrong
    // class throws ClassCastException at assignment instead.
    missingId: {
      id = R.id.app_bar_view;
      AppBarView appBarView = ViewBindings.findChildViewById(rootView, id);
      if (appBarView == null) {
        break missingId;
      }

      id = R.id.end_sharing_button;
      GliaNegativeButton endSharingButton = ViewBindings.findChildViewById(rootView, id);
      if (endSharingButton == null) {
        break missingId;
      }

      id = R.id.screen_sharing_label;
      AppCompatTextView screenSharingLabel = ViewBindings.findChildViewById(rootView, id);
      if (screenSharingLabel == null) {
        break missingId;
      }

      return new EndScreenSharingViewBinding(rootView, appBarView, endSharingButton,
          screenSharingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
