/*
 * Binds the vertical upgrade dialog layout to typed fields for its accept and decline buttons,
 * title, icons, logo area, guidelines and spacer. The field set matches the upgrade dialog
 * binding, so code can treat either layout the same way while inflating a different resource.
 * inflate builds a standalone ConstraintLayout root and attaches it to a parent only on request.
 * bind then checks the ten children in a fixed order and fails on the first one missing.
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

public final class UpgradeDialogVerticalBinding implements ViewBinding {
  /**
   * The top-level view of the inflated layout: getRoot returns it, and the child lookups start
   * from it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GliaPositiveButton acceptButton;

  @NonNull
  public final ImageView chatTitleIcon;

  @NonNull
  public final GliaNegativeButton declineButton;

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

  private UpgradeDialogVerticalBinding(@NonNull ConstraintLayout rootView,
      @NonNull GliaPositiveButton acceptButton, @NonNull ImageView chatTitleIcon,
      @NonNull GliaNegativeButton declineButton, @NonNull TextView dialogTitleView,
      @NonNull Guideline endGuideline, @NonNull ConstraintLayout logoContainer,
      @NonNull ImageView logoView, @NonNull TextView poweredByText, @NonNull Space space,
      @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.chatTitleIcon = chatTitleIcon;
    this.declineButton = declineButton;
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
  public static UpgradeDialogVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpgradeDialogVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, because attach is forced to false and attaching
    // is left to the explicit branch below.
    View root = inflater.inflate(R.layout.upgrade_dialog_vertical, parent, false);
    // attachToParent set to true with a null parent makes addView throw a NullPointerException, so
    // a parent must accompany that flag.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding starts from the inflated root rather than parent, so views with the same ids
    // elsewhere in parent are not picked up.
    return bind(root);
  }

  @NonNull
  public static UpgradeDialogVerticalBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // Each lookup overwrites id before searching, so a break leaves id naming the missing view.
    // For example, with the first four views present and end_guideline absent, id ends as
    // R.id.end_guideline.
    missingId: {
      id = R.id.accept_button;
      GliaPositiveButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.chat_title_icon;
      ImageView chatTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (chatTitleIcon == null) {
        break missingId;
      }

      id = R.id.decline_button;
      GliaNegativeButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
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

      // The root is cast to ConstraintLayout here, so a root of any other type throws
      // ClassCastException only after all ten lookups have succeeded.
      return new UpgradeDialogVerticalBinding((ConstraintLayout) rootView, acceptButton,
          chatTitleIcon, declineButton, dialogTitleView, endGuideline, logoContainer, logoView,
          poweredByText, space, startGuideline);
    }
    // Converts the failing id into its resource name for the message, and throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
