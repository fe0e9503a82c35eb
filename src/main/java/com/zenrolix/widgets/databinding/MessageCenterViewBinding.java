/*
 * Binds the message center container, which holds an app bar, a confirmation screen and a message
 * view, all of them custom view types. inflate adds the layout's views to a required parent, and
 * bind finds the three children beneath it, so getRoot returns that parent. All three children are
 * mandatory, and the first missing one aborts binding.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.messagecenter.ConfirmationScreenView;
import com.zenrolix.widgets.messagecenter.MessageView;
import com.zenrolix.widgets.view.header.AppBarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageCenterViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppBarView appBarView;

  @NonNull
  public final ConfirmationScreenView confirmationView;

  @NonNull
  public final MessageView messageView;

  /**
   * Reached only from bind, once all three children have been found.
   */
  private MessageCenterViewBinding(@NonNull View rootView, @NonNull AppBarView appBarView,
      @NonNull ConfirmationScreenView confirmationView, @NonNull MessageView messageView) {
    this.rootView = rootView;
    this.appBarView = appBarView;
    this.confirmationView = confirmationView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCenterViewBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up app bar first, then confirmation, then message view; the first one
    // not found ends the search and is the one reported.
    missingId: {
      id = R.id.app_bar_view;
      AppBarView appBarView = ViewBindings.findChildViewById(rootView, id);
      if (appBarView == null) {
        break missingId;
      }

      id = R.id.confirmation_view;
      ConfirmationScreenView confirmationView = ViewBindings.findChildViewById(rootView, id);
      if (confirmationView == null) {
        break missingId;
      }

      id = R.id.message_view;
      MessageView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // With all three found, the passed view becomes the root as it is, with no cast, so a root
      // of any view type is accepted.
      return new MessageCenterViewBinding(rootView, appBarView, confirmationView, messageView);
    }
    // For example, a layout without the message view leaves id at R.id.message_view, and that id's
    // full resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MessageCenterViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent must not be null, since the views are added to it and it becomes the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.message_center_view, parent);
    return bind(parent);
  }
}
