/*
 * Inflates confirmation_dialog and gives typed access to its ConstraintLayout root and thirteen
 * child views. inflate builds the tree detached, adds it to a parent only when asked, and then
 * calls bind. bind looks each id up in a fixed order and constructs the binding only when all are
 * found. An absent view raises a NullPointerException naming the first missing id, and a root that
 * is not a ConstraintLayout raises ClassCastException.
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
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConfirmationDialogBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns it already typed, so callers
   * need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GliaPositiveButton acceptButton;

  @NonNull
  public final Space additionalButtonsSpace;

  @NonNull
  public final GliaNegativeButton declineButton;

  @NonNull
  public final TextView dialogMessageView;

  @NonNull
  public final TextView dialogTitleView;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final MaterialButton link1Button;

  @NonNull
  public final MaterialButton link2Button;

  /**
   * A ConstraintLayout found by id below the root; it is a different view from rootView, which is
   * never looked up by id.
   */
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
   * Receives only views bind has already found non-null; nothing else in this class creates
   * instances.
   */
  private ConfirmationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull GliaPositiveButton acceptButton, @NonNull Space additionalButtonsSpace,
      @NonNull GliaNegativeButton declineButton, @NonNull TextView dialogMessageView,
      @NonNull TextView dialogTitleView, @NonNull Guideline endGuideline,
      @NonNull MaterialButton link1Button, @NonNull MaterialButton link2Button,
      @NonNull ConstraintLayout logoContainer, @NonNull ImageView logoView,
      @NonNull TextView poweredByText, @NonNull Space space, @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.additionalButtonsSpace = additionalButtonsSpace;
    this.declineButton = declineButton;
    this.dialogMessageView = dialogMessageView;
    this.dialogTitleView = dialogTitleView;
    this.endGuideline = endGuideline;
    this.link1Button = link1Button;
    this.link2Button = link2Button;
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
  public static ConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because attaching would make inflate return
    // parent instead of the new root; addView below attaches when asked. When attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.confirmation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmationDialogBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block to the throw, with id still holding the failed id.
    // Ids are tried in the order of this class's fields, so if link2_button and space are both
    // absent the message names link2_button.
    missingId: {
      id = R.id.accept_button;
      // Assignment casts the result to GliaPositiveButton, so a view with this id but another
      // class throws ClassCastException rather than reaching the missing-id path.
      GliaPositiveButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.additional_buttons_space;
      Space additionalButtonsSpace = ViewBindings.findChildViewById(rootView, id);
      if (additionalButtonsSpace == null) {
        break missingId;
      }

      id = R.id.decline_button;
      GliaNegativeButton declineButton = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.link1_button;
      MaterialButton link1Button = ViewBindings.findChildViewById(rootView, id);
      if (link1Button == null) {
        break missingId;
      }

      id = R.id.link2_button;
      MaterialButton link2Button = ViewBindings.findChildViewById(rootView, id);
      if (link2Button == null) {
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

      // Runs only once all thirteen lookups succeed; the root is cast here, after its children are
      // found.
      return new ConfirmationDialogBinding((ConstraintLayout) rootView, acceptButton,
          additionalButtonsSpace, declineButton, dialogMessageView, dialogTitleView, endGuideline,
          link1Button, link2Button, logoContainer, logoView, poweredByText, space, startGuideline);
    }
    // Turns the numeric id into its full resource name, so the message ends in, for example,
    // id/space rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
