/*
 * Binds the operator message layout: a ConstraintLayout root with an OperatorStatusView, a
 * FrameLayout for content, and start and end Guidelines. inflate creates the root detached,
 * optionally adds it to the parent, and passes it to bind. bind finds the four children in a fixed
 * order and throws on the first one missing. The result gives callers fixed references, such as
 * contentLayout, to fill in.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.OperatorStatusView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatOperatorMessageLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OperatorStatusView chatHeadView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public static ChatOperatorMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is unattached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatOperatorMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the ConstraintLayout itself; attachToParent true with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.chat_operator_message_layout, parent, false);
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

  private ChatOperatorMessageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull OperatorStatusView chatHeadView, @NonNull FrameLayout contentLayout,
      @NonNull Guideline endGuideline, @NonNull Guideline startGuideline) {
    this.rootView = rootView;
    this.chatHeadView = chatHeadView;
    this.contentLayout = contentLayout;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
  }

  @NonNull
  public static ChatOperatorMessageLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    // Lookups are scoped to rootView, so chat_head_view here must be an OperatorStatusView. The
    // same id bound as another view type in another layout does not clash, but a view of another
    // type under this id throws ClassCastException.
    missingId: {
      id = R.id.chat_head_view;
      OperatorStatusView chatHeadView = ViewBindings.findChildViewById(rootView, id);
      if (chatHeadView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The end guideline is checked before the start guideline, so if both are missing the error
      // names end_guideline.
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

      // The root cast runs only after all four children are found.
      return new ChatOperatorMessageLayoutBinding((ConstraintLayout) rootView, chatHeadView,
          contentLayout, endGuideline, startGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
