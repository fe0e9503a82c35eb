/*
 * Binds a dialog layout whose vertical LinearLayoutCompat root holds a title text, a message text
 * and an OK button of the project's positive button type. Callers inflate it standalone or under
 * an optional parent, or hand an existing view to bind. Every path ends in bind, which requires
 * each of the three children and only then casts the root.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.button.GliaPositiveButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OperatorEndedEngagementDialogBinding implements ViewBinding {
  /**
   * Typed as LinearLayoutCompat so that callers get the concrete root type from getRoot; bind
   * enforces this with its cast.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView dialogMessageView;

  @NonNull
  public final TextView dialogTitleView;

  @NonNull
  public final GliaPositiveButton okButton;

  @NonNull
  public static OperatorEndedEngagementDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperatorEndedEngagementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only supplies layout params; the view is added
    // explicitly when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.operator_ended_engagement_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  private OperatorEndedEngagementDialogBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView dialogMessageView, @NonNull TextView dialogTitleView,
      @NonNull GliaPositiveButton okButton) {
    this.rootView = rootView;
    this.dialogMessageView = dialogMessageView;
    this.dialogTitleView = dialogTitleView;
    this.okButton = okButton;
  }

  @NonNull
  public static OperatorEndedEngagementDialogBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run message, title, then button; id tracks the current one, so a miss reports
    // exactly which view was absent.
    missingId: {
      id = R.id.dialog_message_view;
      TextView dialogMessageView = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessageView == null) {
        break missingId;
      }

      id = R.id.dialog_title_view;
      TextView dialogTitleView = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleView == null) {
        break missingId;
      }

      id = R.id.ok_button;
      GliaPositiveButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The cast comes only after all children are found, so a root of the wrong type that is also
      // missing children reports the missing id instead of a ClassCastException.
      return new OperatorEndedEngagementDialogBinding((LinearLayoutCompat) rootView,
          dialogMessageView, dialogTitleView, okButton);
    }
    // For example, if the OK button is missing, id is left at R.id.ok_button and the exception
    // message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
