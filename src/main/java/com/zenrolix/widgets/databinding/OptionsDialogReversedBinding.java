/*
 * Wraps the views of the options_dialog_reversed layout as typed fields. It uses the same child
 * IDs as the options_dialog binding, but here accept_button is bound as the negative button class
 * and decline_button as the positive one. inflate builds the tree and passes its root to bind.
 * bind checks ten required children in a fixed order and fails on the first absent one. After
 * construction the object only holds final references.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.button.GliaNegativeButton;
import com.zenrolix.widgets.view.button.GliaPositiveButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OptionsDialogReversedBinding implements ViewBinding {
  /**
   * Kept as ConstraintLayout so getRoot returns that type directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * accept_button is the negative button class in this layout; a view of another class under that
   * ID makes bind fail with ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final GliaNegativeButton acceptButton;

  /**
   * decline_button is the positive button class here, the reverse of the options_dialog binding.
   */
  @NonNull
  public final GliaPositiveButton declineButton;

  @NonNull
  public final TextView dialogMessageView;

  @NonNull
  public final TextView dialogTitleView;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ConstraintLayout logoContainer;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView poweredByText;

  @NonNull
  public final Space space;

  @NonNull
  public final Guideline startGuideline;

  /**
   * Private, so instances come only from bind, after all ten lookups have succeeded.
   */
  private OptionsDialogReversedBinding(@NonNull ConstraintLayout rootView,
      @NonNull GliaNegativeButton acceptButton, @NonNull GliaPositiveButton declineButton,
      @NonNull TextView dialogMessageView, @NonNull TextView dialogTitleView,
      @NonNull Guideline endGuideline, @NonNull ConstraintLayout logoContainer,
      @NonNull ImageView logoView, @NonNull TextView poweredByText, @NonNull Space space,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.declineButton = declineButton;
    this.dialogMessageView = dialogMessageView;
    this.dialogTitleView = dialogTitleView;
    this.endGuideline = endGuideline;
    this.logoContainer = logoContainer;
    this.logoView = logoView;
    this.poweredByText = poweredByText;
    this.space = space;
    this.startGuideline = startGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsDialogReversedBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root until the caller places it
    // in a container.
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent adds the root to parent, which must then be non-null.
   */
  @NonNull
  public static OptionsDialogReversedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only uses parent to build layout params; the attach
    // decision happens in the next step.
    View root = inflater.inflate(R.layout.options_dialog_reversed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsDialogReversedBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the error after a break names the view that was not found.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor and reaching the
    // exception below. The lookups are ordered, so if decline_button and logo_view are both
    // absent, the error names decline_button.
    missingId: {
      id = R.id.accept_button;
      GliaNegativeButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.decline_button;
      GliaPositiveButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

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

      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.logo_container;
      ConstraintLayout logoContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoContainer == null) {
        break missingId;
      }

      id = R.id.logo_view;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.powered_by_text;
      TextView poweredByText = ViewBindings.findChildViewById(rootView, id);
      if (poweredByText == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException at this
      // cast.
      return new OptionsDialogReversedBinding((ConstraintLayout) rootView, acceptButton,
          declineButton, dialogMessageView, dialogTitleView, endGuideline, logoContainer, logoView,
          poweredByText, space, startGuideline);
    }
    // getResourceName gives the package:type/entry form, such as one ending in id/start_guideline
    // when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null guarantees that every field of a returned binding is
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
