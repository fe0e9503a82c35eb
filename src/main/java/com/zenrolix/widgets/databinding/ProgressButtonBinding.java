/*
 * Binds the circular progress indicator and the title text of progress_button into typed fields.
 * inflate adds the layout's content into a required parent and binds the parent itself, so the
 * binding's root is that parent and both children are found beneath it.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenrolix.widgets.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final MaterialTextView titleBtn;

  private ProgressButtonBinding(@NonNull View rootView,
      @NonNull CircularProgressIndicator progressBar, @NonNull MaterialTextView titleBtn) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.titleBtn = titleBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required because the layout is inflated into it and then becomes the root.
   */
  @NonNull
  public static ProgressButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message "parent" when no container is given.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.progress_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ProgressButtonBinding bind(@NonNull View rootView) {
    // Tracks the current lookup; progress_bar is checked before title_btn, so if both are absent
    // the error names progress_bar.
    int id;
    missingId: {
      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_btn;
      MaterialTextView titleBtn = ViewBindings.findChildViewById(rootView, id);
      if (titleBtn == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so any container that holds both children
      // is accepted.
      return new ProgressButtonBinding(rootView, progressBar, titleBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
