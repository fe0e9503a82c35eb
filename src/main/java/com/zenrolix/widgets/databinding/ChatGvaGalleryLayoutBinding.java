/*
 * Binds the gallery layout, whose ConstraintLayout root holds a card RecyclerView, an
 * OperatorStatusView and a Guideline. inflate creates the view detached, optionally adds it to the
 * parent, and hands the root to bind. bind resolves the three children in a fixed order and either
 * returns a binding over them or throws, naming the first missing id. The fields are final and set
 * once in the private constructor, so a binding always points at the views of a single tree.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.OperatorStatusView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatGvaGalleryLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView cardRecyclerView;

  @NonNull
  public final OperatorStatusView chatHeadView;

  @NonNull
  public final Guideline chatOperatorGuideline;

  @NonNull
  public static ChatGvaGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays unattached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGvaGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the new root, not the parent, as the view passed to
    // bind. If attachToParent is true and parent is null, the call fails at addView.
    View root = inflater.inflate(R.layout.chat_gva_gallery_layout, parent, false);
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

  private ChatGvaGalleryLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView cardRecyclerView, @NonNull OperatorStatusView chatHeadView,
      @NonNull Guideline chatOperatorGuideline) {
    this.rootView = rootView;
    this.cardRecyclerView = cardRecyclerView;
    this.chatHeadView = chatHeadView;
    this.chatOperatorGuideline = chatOperatorGuideline;
  }

  @NonNull
  public static ChatGvaGalleryLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    // The Guideline is required like any other child, so a missing guideline aborts binding just
    // as a missing RecyclerView would. If several children are absent, the error names the first
    // one in this order.
    missingId: {
      id = R.id.card_recycler_view;
      RecyclerView cardRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cardRecyclerView == null) {
        break missingId;
      }

      id = R.id.chat_head_view;
      OperatorStatusView chatHeadView = ViewBindings.findChildViewById(rootView, id);
      if (chatHeadView == null) {
        break missingId;
      }

      id = R.id.chat_operator_guideline;
      Guideline chatOperatorGuideline = ViewBindings.findChildViewById(rootView, id);
      if (chatOperatorGuideline == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all three children are found, so a wrong root
      // type shows up as a ClassCastException rather than a missing-view error.
      return new ChatGvaGalleryLayoutBinding((ConstraintLayout) rootView, cardRecyclerView,
          chatHeadView, chatOperatorGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
