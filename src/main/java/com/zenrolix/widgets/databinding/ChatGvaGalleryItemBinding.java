/*
 * Inflates or wraps the gallery item layout and exposes its LinearLayout root and five child views
 * as final fields. Both inflate overloads end in bind, which looks up each child by id. bind then
 * either builds the binding through the private constructor or throws, naming the first id it
 * could not find. Once built, the binding holds fixed references, so callers read the fields
 * instead of searching the tree again.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolix.widgets.R;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatGvaGalleryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView buttonsRecyclerView;

  @NonNull
  public final ShapeableImageView image;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public static ChatGvaGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the inflated root is left unattached and gets no layout params
    // from a parent; the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGvaGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout params and bind
    // receives the new root rather than the parent. If attachToParent is true, parent must be
    // non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.chat_gva_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ChatGvaGalleryItemBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView buttonsRecyclerView, @NonNull ShapeableImageView image,
      @NonNull LinearLayout item, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonsRecyclerView = buttonsRecyclerView;
    this.image = image;
    this.item = item;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static ChatGvaGalleryItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then holds its resource id for the error.
    int id;
    // A successful pass ends in the return inside the block, and any break falls through to the
    // throw, so no partly filled binding is ever returned. Lookups run in the written order: if
    // image and title are both missing, the message names image.
    missingId: {
      id = R.id.buttons_recycler_view;
      RecyclerView buttonsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (buttonsRecyclerView == null) {
        break missingId;
      }

      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item;
      LinearLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, after all five lookups have passed.
      return new ChatGvaGalleryItemBinding((LinearLayout) rootView, buttonsRecyclerView, image, item,
          subtitle, title);
    }
    // getResourceName turns the numeric id back into its package:type/entry form for the message.
    // For example, a missing title gives a name ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
