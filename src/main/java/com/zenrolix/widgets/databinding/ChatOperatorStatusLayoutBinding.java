/*
 * Binds the operator status layout: a ConstraintLayout root with four TextViews, two Guidelines
 * and an OperatorStatusView. inflate creates the root detached, optionally attaches it, and hands
 * it to bind. bind resolves all seven children in a fixed order, stopping at the first one missing
 * and throwing with its resource name. A binding is built only when every child is present. The
 * four text views cover starting and started states, but all of them must exist in the tree at
 * bind time whatever state is shown.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.OperatorStatusView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatOperatorStatusLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView chatStartedCaptionView;

  @NonNull
  public final TextView chatStartedNameView;

  @NonNull
  public final TextView chatStartingCaptionView;

  @NonNull
  public final TextView chatStartingHeadingView;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final OperatorStatusView statusPictureView;

  @NonNull
  public static ChatOperatorStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatOperatorStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned root is the inflated ConstraintLayout and not the
    // parent; attaching with a null parent throws at addView.
    View root = inflater.inflate(R.layout.chat_operator_status_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ChatOperatorStatusLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chatStartedCaptionView, @NonNull TextView chatStartedNameView,
      @NonNull TextView chatStartingCaptionView, @NonNull TextView chatStartingHeadingView,
      @NonNull Guideline endGuideline, @NonNull Guideline startGuideline,
      @NonNull OperatorStatusView statusPictureView) {
    this.rootView = rootView;
    this.chatStartedCaptionView = chatStartedCaptionView;
    this.chatStartedNameView = chatStartedNameView;
    this.chatStartingCaptionView = chatStartingCaptionView;
    this.chatStartingHeadingView = chatStartingHeadingView;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.statusPictureView = statusPictureView;
  }

  @NonNull
  public static ChatOperatorStatusLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    // The seven lookups run in the written order, from the started caption to the status picture.
    // For example, if the starting heading and the status picture are both missing, the error
    // names chat_starting_heading_view, the fourth lookup.
    missingId: {
      id = R.id.chat_started_caption_view;
      TextView chatStartedCaptionView = ViewBindings.findChildViewById(rootView, id);
      if (chatStartedCaptionView == null) {
        break missingId;
      }

      id = R.id.chat_started_name_view;
      TextView chatStartedNameView = ViewBindings.findChildViewById(rootView, id);
      if (chatStartedNameView == null) {
        break missingId;
      }

      id = R.id.chat_starting_caption_view;
      TextView chatStartingCaptionView = ViewBindings.findChildViewById(rootView, id);
      if (chatStartingCaptionView == null) {
        break missingId;
      }

      id = R.id.chat_starting_heading_view;
      TextView chatStartingHeadingView = ViewBindings.findChildViewById(rootView, id);
      if (chatStartingHeadingView == null) {
        break missingId;
      }

      // The guidelines are required like the text views; a layout that drops either guideline
      // fails here even if all four text views exist.
      id = R.id.end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.status_picture_view;
      // If a view under this id is not an OperatorStatusView, the assignment throws
      // ClassCastException rather than the missing-view error.
      OperatorStatusView statusPictureView = ViewBindings.findChildViewById(rootView, id);
      if (statusPictureView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all seven lookups succeed.
      return new ChatOperatorStatusLayoutBinding((ConstraintLayout) rootView,
          chatStartedCaptionView, chatStartedNameView, chatStartingCaptionView,
          chatStartingHeadingView, endGuideline, startGuideline, statusPictureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
