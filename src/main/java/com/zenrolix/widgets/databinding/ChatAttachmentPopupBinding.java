/*
 * Binds the attachment chooser popup, a LinearLayout holding three rows for browse, photo library
 * and photo or video, each with an item container, an icon and a title. inflate builds the tree
 * from chat_attachment_popup, and bind resolves all nine children in a fixed order, throwing on
 * the first one missing. The root is exposed twice, through getRoot and as rootLayout.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenrolix.widgets.R;

public final class ChatAttachmentPopupBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Fields come in icon, item and title triples, one triple per row.
   */
  public final ImageView browseIcon;

  public final LinearLayoutCompat browseItem;

  public final TextView browseTitle;

  public final ImageView photoLibraryIcon;

  public final LinearLayoutCompat photoLibraryItem;

  public final TextView photoLibraryTitle;

  public final ImageView photoOrVideoIcon;

  public final LinearLayoutCompat photoOrVideoItem;

  public final TextView photoOrVideoTitle;

  /**
   * Same object as rootView; it is not looked up by id, so it can never trigger the missing-view
   * error.
   */
  public final LinearLayout rootLayout;

  private ChatAttachmentPopupBinding(LinearLayout rootView, ImageView browseIcon,
      LinearLayoutCompat browseItem, TextView browseTitle,
      ImageView photoLibraryIcon, LinearLayoutCompat photoLibraryItem,
      TextView photoLibraryTitle, ImageView photoOrVideoIcon,
      LinearLayoutCompat photoOrVideoItem, TextView photoOrVideoTitle,
      LinearLayout rootLayout) {
    this.rootView = rootView;
    this.browseIcon = browseIcon;
    this.browseItem = browseItem;
    this.browseTitle = browseTitle;
    this.photoLibraryIcon = photoLibraryIcon;
    this.photoLibraryItem = photoLibraryItem;
    this.photoLibraryTitle = photoLibraryTitle;
    this.photoOrVideoIcon = photoOrVideoIcon;
    this.photoOrVideoItem = photoOrVideoItem;
    this.photoOrVideoTitle = photoOrVideoTitle;
    this.rootLayout = rootLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ChatAttachmentPopupBinding inflate(LayoutInflater inflater) {
    // Without a parent, the root gets no layout parameters derived from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  public static ChatAttachmentPopupBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; attaching happens in the next step, so a null
    // parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.chat_attachment_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChatAttachmentPopupBinding bind(View rootView) {
    int id;
    // Lookups run browse, then photo library, then photo or video, and within each row icon, item,
    // title; the first null breaks out with id still set to that child's id.
    missingId: {
      id = R.id.browse_icon;
      ImageView browseIcon = ViewBindings.findChildViewById(rootView, id);
      if (browseIcon == null) {
        break missingId;
      }

      id = R.id.browse_item;
      LinearLayoutCompat browseItem = ViewBindings.findChildViewById(rootView, id);
      if (browseItem == null) {
        break missingId;
      }

      id = R.id.browse_title;
      TextView browseTitle = ViewBindings.findChildViewById(rootView, id);
      if (browseTitle == null) {
        break missingId;
      }

      id = R.id.photo_library_icon;
      ImageView photoLibraryIcon = ViewBindings.findChildViewById(rootView, id);
      if (photoLibraryIcon == null) {
        break missingId;
      }

      id = R.id.photo_library_item;
      LinearLayoutCompat photoLibraryItem = ViewBindings.findChildViewById(rootView, id);
      if (photoLibraryItem == null) {
        break missingId;
      }

      id = R.id.photo_library_title;
      TextView photoLibraryTitle = ViewBindings.findChildViewById(rootView, id);
      if (photoLibraryTitle == null) {
        break missingId;
      }

      id = R.id.photo_or_video_icon;
      ImageView photoOrVideoIcon = ViewBindings.findChildViewById(rootView, id);
      if (photoOrVideoIcon == null) {
        break missingId;
      }

      id = R.id.photo_or_video_item;
      LinearLayoutCompat photoOrVideoItem = ViewBindings.findChildViewById(rootView, id);
      if (photoOrVideoItem == null) {
        break missingId;
      }

      id = R.id.photo_or_video_title;
      TextView photoOrVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (photoOrVideoTitle == null) {
        break missingId;
      }

      // Casting the root a second time gives rootLayout its typed value; a root that is not a
      // LinearLayout throws ClassCastException here, after all nine children were found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ChatAttachmentPopupBinding((LinearLayout) rootView, browseIcon, browseItem,
          browseTitle, photoLibraryIcon, photoLibraryItem, photoLibraryTitle, photoOrVideoIcon,
          photoOrVideoItem, photoOrVideoTitle, rootLayout);
    }
    // getResourceName turns the int id into its full package, type and entry name for the message,
    // for example the entry photo_library_title when that TextView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
