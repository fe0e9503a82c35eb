/*
 * Binds the visitor code screen to typed fields: a body container, a close button, the code view,
 * failure and success containers with their titles, a refresh button, a progress bar and a logo
 * area. inflate creates a standalone root and attaches it to a parent only on request. bind looks
 * up twelve children in a fixed order and throws an exception naming the first one missing.
 * visitorCodeLayout is not looked up but is the root itself, so it and getRoot refer to the same
 * object.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.CharCodeView;
import com.zenrolix.widgets.view.button.GliaPositiveButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VisitorCodeViewBinding implements ViewBinding {
  /**
   * The inflated top-level view, which getRoot returns and which the lookups search from.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bodyContainer;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final CharCodeView codeView;

  @NonNull
  public final ConstraintLayout failureContainer;

  @NonNull
  public final GliaPositiveButton failureRefreshButton;

  @NonNull
  public final TextView failureTitle;

  @NonNull
  public final ConstraintLayout logoContainer;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final TextView poweredByText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout successContainer;

  @NonNull
  public final TextView successTitleView;

  /**
   * The same object as rootView, because bind sets it from the root instead of searching the
   * children.
   */
  @NonNull
  public final ConstraintLayout visitorCodeLayout;

  private VisitorCodeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bodyContainer, @NonNull AppCompatImageButton closeButton,
      @NonNull CharCodeView codeView, @NonNull ConstraintLayout failureContainer,
      @NonNull GliaPositiveButton failureRefreshButton, @NonNull TextView failureTitle,
      @NonNull ConstraintLayout logoContainer, @NonNull ImageView logoView,
      @NonNull TextView poweredByText, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout successContainer, @NonNull TextView successTitleView,
      @NonNull ConstraintLayout visitorCodeLayout) {
    this.rootView = rootView;
    this.bodyContainer = bodyContainer;
    this.closeButton = closeButton;
    this.codeView = codeView;
    this.failureContainer = failureContainer;
    this.failureRefreshButton = failureRefreshButton;
    this.failureTitle = failureTitle;
    this.logoContainer = logoContainer;
    this.logoView = logoView;
    this.poweredByText = poweredByText;
    this.progressBar = progressBar;
    this.successContainer = successContainer;
    this.successTitleView = successTitleView;
    this.visitorCodeLayout = visitorCodeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisitorCodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without container layout params, so the caller decides where the root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisitorCodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes only layout params, because attach is forced to false and the branch
    // below decides attachment.
    View root = inflater.inflate(R.layout.visitor_code_view, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Passing the inflated root rather than parent keeps the lookups inside this layout.
    return bind(root);
  }

  @NonNull
  public static VisitorCodeViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The twelve lookups stop at the first null, leaving id set to that view's id. For example, if
    // body_container and close_button are found but codeView is not, the exception names
    // R.id.codeView.
    missingId: {
      id = R.id.body_container;
      FrameLayout bodyContainer = ViewBindings.findChildViewById(rootView, id);
      if (bodyContainer == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Unlike the other ids, this one is spelled in camel case, so the layout's view must carry
      // exactly the id codeView.
      id = R.id.codeView;
      CharCodeView codeView = ViewBindings.findChildViewById(rootView, id);
      if (codeView == null) {
        break missingId;
      }

      id = R.id.failure_container;
      ConstraintLayout failureContainer = ViewBindings.findChildViewById(rootView, id);
      if (failureContainer == null) {
        break missingId;
      }

      id = R.id.failure_refresh_button;
      GliaPositiveButton failureRefreshButton = ViewBindings.findChildViewById(rootView, id);
      if (failureRefreshButton == null) {
        break missingId;
      }

      id = R.id.failure_title;
      TextView failureTitle = ViewBindings.findChildViewById(rootView, id);
      if (failureTitle == null) {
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

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.success_container;
      ConstraintLayout successContainer = ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      id = R.id.success_title_view;
      TextView successTitleView = ViewBindings.findChildViewById(rootView, id);
      if (successTitleView == null) {
        break missingId;
      }

      // The root itself fills this field, with no search. This cast, and the one in the
      // constructor call, throw ClassCastException when the root is not a ConstraintLayout.
      ConstraintLayout visitorCodeLayout = (ConstraintLayout) rootView;

      return new VisitorCodeViewBinding((ConstraintLayout) rootView, bodyContainer, closeButton,
          codeView, failureContainer, failureRefreshButton, failureTitle, logoContainer, logoView,
          poweredByText, progressBar, successContainer, successTitleView, visitorCodeLayout);
    }
    // Resolves the missing id to its resource name for the message, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
