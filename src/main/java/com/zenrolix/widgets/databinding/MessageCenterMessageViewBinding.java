/*
 * Binds the message center's compose screen: thirteen child views, among them an attachment button
 * and list, a send button, a check-messages button, a stateful edit text, an error label, titles,
 * two spacers and a constraint group. The layout is inflated directly into a caller-supplied
 * parent, and bind then searches beneath that parent, so the binding's root is the parent itself.
 * bind checks every child in a fixed order and throws at the first one that is missing, so a
 * returned binding always has all thirteen fields set.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.messagecenter.ProgressButton;
import com.zenrolix.widgets.messagecenter.StatefulEditText;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageCenterMessageViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton addAttachmentButton;

  @NonNull
  public final RecyclerView attachmentsRecyclerView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final MaterialButton btnCheckMessages;

  @NonNull
  public final ProgressButton btnSendMessage;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final StatefulEditText messageEditText;

  @NonNull
  public final TextView messageTitle;

  /**
   * A ConstraintLayout Group is itself a view in the hierarchy, so it is found and required
   * exactly like the widgets.
   */
  @NonNull
  public final Group sendMessageGroup;

  @NonNull
  public final TextView title;

  @NonNull
  public final Space topSpace;

  /**
   * Only bind calls this constructor, after every lookup has returned non-null, so none of these
   * references is ever null.
   */
  private MessageCenterMessageViewBinding(@NonNull View rootView,
      @NonNull ImageButton addAttachmentButton, @NonNull RecyclerView attachmentsRecyclerView,
      @NonNull Space bottomSpace, @NonNull MaterialButton btnCheckMessages,
      @NonNull ProgressButton btnSendMessage, @NonNull TextView description,
      @NonNull TextView errorTextView, @NonNull ImageView icon,
      @NonNull StatefulEditText messageEditText, @NonNull TextView messageTitle,
      @NonNull Group sendMessageGroup, @NonNull TextView title, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.addAttachmentButton = addAttachmentButton;
    this.attachmentsRecyclerView = attachmentsRecyclerView;
    this.bottomSpace = bottomSpace;
    this.btnCheckMessages = btnCheckMessages;
    this.btnSendMessage = btnSendMessage;
    this.description = description;
    this.errorTextView = errorTextView;
    this.icon = icon;
    this.messageEditText = messageEditText;
    this.messageTitle = messageTitle;
    this.sendMessageGroup = sendMessageGroup;
    this.title = title;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCenterMessageViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id and then searches; on a miss the break leaves id naming that view and
    // skips every later step, so reordering the steps changes which id is reported when several
    // views are missing.
    missingId: {
      id = R.id.add_attachment_button;
      ImageButton addAttachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (addAttachmentButton == null) {
        break missingId;
      }

      id = R.id.attachments_recycler_view;
      RecyclerView attachmentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.btn_check_messages;
      MaterialButton btnCheckMessages = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckMessages == null) {
        break missingId;
      }

      id = R.id.btn_send_message;
      ProgressButton btnSendMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnSendMessage == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.error_text_view;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message_edit_text;
      StatefulEditText messageEditText = ViewBindings.findChildViewById(rootView, id);
      if (messageEditText == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.send_message_group;
      Group sendMessageGroup = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageGroup == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This is the last check; reaching the return means all thirteen views were found.
      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      return new MessageCenterMessageViewBinding(rootView, addAttachmentButton,
          attachmentsRecyclerView, bottomSpace, btnCheckMessages, btnSendMessage, description,
          errorTextView, icon, messageEditText, messageTitle, sendMessageGroup, title, topSpace);
    }
    // Worked case: if the send button and the top space are both missing, the send button comes
    // first in the order, so id holds R.id.btn_send_message and only that name appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MessageCenterMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because the layout is inflated into it and it becomes the root, and the
    // explicit check gives a named error instead of a failure deeper in the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This call attaches the layout's views to parent, so bind searches parent rather than a new
    // standalone root.
    inflater.inflate(R.layout.message_center_message_view, parent);
    return bind(parent);
  }
}
