/*
 * Binds end_screen_sharing_activity, whose root is itself an EndScreenSharingView, so bind does no
 * id lookups. bind rejects null, casts the root, and stores that one object in both fields. A root
 * of another class throws ClassCastException.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.callvisualizer.EndScreenSharingView;

import androidx.viewbinding.ViewBinding;

public final class EndScreenSharingActivityBinding implements ViewBinding {
  @NonNull
  private final EndScreenSharingView rootView;

  @NonNull
  public final EndScreenSharingView screenSharingScreenView;

  private EndScreenSharingActivityBinding(@NonNull EndScreenSharingView rootView,
      @NonNull EndScreenSharingView screenSharingScreenView) {
    this.rootView = rootView;
    this.screenSharingScreenView = screenSharingScreenView;
  }

  @Override
  @NonNull
  public EndScreenSharingView getRoot() {
    return rootView;
  }

  @NonNull
  public static EndScreenSharingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EndScreenSharingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the new view; addView attaches it when asked, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.end_screen_sharing_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EndScreenSharingActivityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as rootView, so this field and getRoot return the same view.
    EndScreenSharingView screenSharingScreenView = (EndScreenSharingView) rootView;

    return new EndScreenSharingActivityBinding((EndScreenSharingView) rootView,
        screenSharingScreenView);
  }
}
