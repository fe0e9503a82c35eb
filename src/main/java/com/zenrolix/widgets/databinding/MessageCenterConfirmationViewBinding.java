/*
 * Binds the message center confirmation layout without a root of its own: inflate adds the
 * layout's views straight into the given parent, and bind then finds a positive button, an icon
 * and two Material text views beneath that parent. getRoot therefore returns the view handed to
 * bind, which after inflate is the caller's parent, typed only as View. Any missing child stops
 * binding with a NullPointerException that names its id.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.button.GliaPositiveButton;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageCenterConfirmationViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GliaPositiveButton btnCheckMessagesConfirmationScreen;

  @NonNull
  public final AppCompatImageView confirmationIcon;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  /**
   * Only bind calls this constructor, and only after all four lookups returned non-null.
   */
  private MessageCenterConfirmationViewBinding(@NonNull View rootView,
      @NonNull GliaPositiveButton btnCheckMessagesConfirmationScreen,
      @NonNull AppCompatImageView confirmationIcon, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.btnCheckMessagesConfirmationScreen = btnCheckMessagesConfirmationScreen;
    this.confirmationIcon = confirmationIcon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageCenterConfirmationViewBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in field order; the first null breaks out with its id still set, and
    // the remaining lookups are skipped.
    missingId: {
      id = R.id.btn_check_messages_confirmation_screen;
      GliaPositiveButton btnCheckMessagesConfirmationScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckMessagesConfirmationScreen == null) {
        break missingId;
      }

      id = R.id.confirmation_icon;
      AppCompatImageView confirmationIcon = ViewBindings.findChildViewById(rootView, id);
      if (confirmationIcon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MessageCenterConfirmationViewBinding(rootView, btnCheckMessagesConfirmationScreen,
          confirmationIcon, subtitle, title);
    }
    // For example, if only the subtitle is absent, the checks end at R.id.subtitle and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MessageCenterConfirmationViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because the layout is added into it and it becomes the binding's root, so
    // null is refused up front with a named message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument form attaches the inflated views to parent, which is why bind is handed
    // parent itself rather than a standalone view.
    inflater.inflate(R.layout.message_center_confirmation_view, parent);
    return bind(parent);
  }
}
