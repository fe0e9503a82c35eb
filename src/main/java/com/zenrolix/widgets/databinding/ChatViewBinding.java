/*
 * Gives typed access to fourteen views of the chat_view layout, so callers avoid repeated id
 * lookups. inflate adds the layout's views directly into a ViewGroup the caller supplies, then
 * passes that same ViewGroup to bind. bind finds each required id beneath it and builds the
 * binding only when every lookup succeeds. The private constructor sets each field once, and none
 * is null afterwards. A missing id ends binding with a NullPointerException naming that id, so a
 * partly filled binding never exists.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrolix.widgets.R;
import com.zenrolix.widgets.chat.ChatRecyclerView;
import com.zenrolix.widgets.chat.GvaChipGroup;
import com.zenrolix.widgets.view.OperatorStatusView;
import com.zenrolix.widgets.view.head.BadgeTextView;
import com.zenrolix.widgets.view.header.AppBarView;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatViewBinding implements ViewBinding {
  /**
   * The view that bind received; for a binding made by inflate this is the caller's parent, not a
   * view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton addAttachmentButton;

  @NonNull
  public final RecyclerView addAttachmentQueue;

  @NonNull
  public final AppBarView appBarView;

  @NonNull
  public final EditText chatEditText;

  @NonNull
  public final LinearLayout chatMessageLayout;

  @NonNull
  public final ChatRecyclerView chatRecyclerView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final GvaChipGroup gvaQuickRepliesLayout;

  @NonNull
  public final BadgeTextView newMessagesBadgeView;

  @NonNull
  public final MaterialCardView newMessagesIndicatorCard;

  @NonNull
  public final OperatorStatusView newMessagesIndicatorImage;

  @NonNull
  public final RelativeLayout newMessagesIndicatorLayout;

  @NonNull
  public final LottieAnimationView operatorTypingAnimationView;

  @NonNull
  public final ImageButton sendButton;

  /**
   * Called only from bind, after every view argument has been found non-null.
   */
  private ChatViewBinding(@NonNull View rootView, @NonNull ImageButton addAttachmentButton,
      @NonNull RecyclerView addAttachmentQueue, @NonNull AppBarView appBarView,
      @NonNull EditText chatEditText, @NonNull LinearLayout chatMessageLayout,
      @NonNull ChatRecyclerView chatRecyclerView, @NonNull View dividerView,
      @NonNull GvaChipGroup gvaQuickRepliesLayout, @NonNull BadgeTextView newMessagesBadgeView,
      @NonNull MaterialCardView newMessagesIndicatorCard,
      @NonNull OperatorStatusView newMessagesIndicatorImage,
      @NonNull RelativeLayout newMessagesIndicatorLayout,
      @NonNull LottieAnimationView operatorTypingAnimationView,
      @NonNull ImageButton sendButton) {
    this.rootView = rootView;
    this.addAttachmentButton = addAttachmentButton;
    this.addAttachmentQueue = addAttachmentQueue;
    this.appBarView = appBarView;
    this.chatEditText = chatEditText;
    this.chatMessageLayout = chatMessageLayout;
    this.chatRecyclerView = chatRecyclerView;
    this.dividerView = dividerView;
    this.gvaQuickRepliesLayout = gvaQuickRepliesLayout;
    this.newMessagesBadgeView = newMessagesBadgeView;
    this.newMessagesIndicatorCard = newMessagesIndicatorCard;
    this.newMessagesIndicatorImage = newMessagesIndicatorImage;
    this.newMessagesIndicatorLayout = newMessagesIndicatorLayout;
    this.operatorTypingAnimationView = operatorTypingAnimationView;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    // For a binding built by inflate, this returns the same ViewGroup the caller passed in.
    return rootView;
  }

  @NonNull
  public static ChatViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating, so a null parent fails with the message parent; this method has no
    // detached form.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent and returns parent, so its result
    // is not needed; bind then searches parent, which now holds those views.
    inflater.inflate(R.layout.chat_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ChatViewBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, on failure, it still holds the failing id for the
    // message below.
    int id;
    // A null lookup breaks out of this labeled block, skipping the return and landing on the
    // throw. Ids are checked in a fixed order and only the first missing one is reported: if
    // chat_edit_text and send_button are both absent, the message names chat_edit_text.
    missingId: {
      id = R.id.add_attachment_button;
      // findChildViewById searches the views below rootView, not rootView itself. The result is
      // cast to the declared type, so a view with this id but another class throws
      // ClassCastException instead of the missing-id message.
      ImageButton addAttachmentButton = ViewBindings.findChildViewById(rootView, id);
      if (addAttachmentButton == null) {
        break missingId;
      }

      id = R.id.add_attachment_queue;
      RecyclerView addAttachmentQueue = ViewBindings.findChildViewById(rootView, id);
      if (addAttachmentQueue == null) {
        break missingId;
      }

      id = R.id.app_bar_view;
      AppBarView appBarView = ViewBindings.findChildViewById(rootView, id);
      if (appBarView == null) {
        break missingId;
      }

      id = R.id.chat_edit_text;
      EditText chatEditText = ViewBindings.findChildViewById(rootView, id);
      if (chatEditText == null) {
        break missingId;
      }

      id = R.id.chat_message_layout;
      LinearLayout chatMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatMessageLayout == null) {
        break missingId;
      }

      id = R.id.chat_recycler_view;
      ChatRecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.gva_quick_replies_layout;
      GvaChipGroup gvaQuickRepliesLayout = ViewBindings.findChildViewById(rootView, id);
      if (gvaQuickRepliesLayout == null) {
        break missingId;
      }

      id = R.id.new_messages_badge_view;
      BadgeTextView newMessagesBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesBadgeView == null) {
        break missingId;
      }

      id = R.id.new_messages_indicator_card;
      MaterialCardView newMessagesIndicatorCard = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesIndicatorCard == null) {
        break missingId;
      }

      id = R.id.new_messages_indicator_image;
      OperatorStatusView newMessagesIndicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesIndicatorImage == null) {
        break missingId;
      }

      id = R.id.new_messages_indicator_layout;
      RelativeLayout newMessagesIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.operator_typing_animation_view;
      LottieAnimationView operatorTypingAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (operatorTypingAnimationView == null) {
        break missingId;
      }

      id = R.id.send_button;
      ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found views; rootView is stored uncast, since any
      // View may serve as root.
      return new ChatViewBinding(rootView, addAttachmentButton, addAttachmentQueue, appBarView,
          chatEditText, chatMessageLayout, chatRecyclerView, dividerView, gvaQuickRepliesLayout,
          newMessagesBadgeView, newMessagesIndicatorCard, newMessagesIndicatorImage,
          newMessagesIndicatorLayout, operatorTypingAnimationView, sendButton);
    }
    // getResourceName gives the full package:type/entry name, so a missing send_button yields a
    // message ending in id/send_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
