/*
 * Binds the file preview screen layout to typed references: a vertical LinearLayoutCompat root
 * that holds a file preview view and a Material toolbar. Callers either inflate the layout through
 * one of the two inflate methods or pass an existing view to bind. Both routes end in bind, which
 * looks up each child by id and throws as soon as one is absent. Once built, the binding's
 * references do not change.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.filepreview.ui.FilePreviewView;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FilePreviewActivityBinding implements ViewBinding {
  /**
   * This is the same object as the public root field, kept separately so that getRoot can return
   * it with its concrete type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FilePreviewView filePreviewView;

  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public static FilePreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a standalone inflation with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means a given parent only supplies layout params;
    // attaching is done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.file_preview_activity, parent, false);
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

  private FilePreviewActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FilePreviewView filePreviewView, @NonNull LinearLayoutCompat root,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.filePreviewView = filePreviewView;
    this.root = root;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FilePreviewActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so breaking out leaves the id of the first
    // missing view for the error message, and the views after it are never searched.
    missingId: {
      id = R.id.file_preview_view;
      FilePreviewView filePreviewView = ViewBindings.findChildViewById(rootView, id);
      if (filePreviewView == null) {
        break missingId;
      }

      // This cast runs only after the preview view was found, so a root of another type with a
      // present preview view throws ClassCastException here instead of the missing-view error.
      LinearLayoutCompat root = (LinearLayoutCompat) rootView;

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FilePreviewActivityBinding((LinearLayoutCompat) rootView, filePreviewView, root,
          toolbar);
    }
    // For example, if only the toolbar is absent, id still holds R.id.toolbar and the message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
