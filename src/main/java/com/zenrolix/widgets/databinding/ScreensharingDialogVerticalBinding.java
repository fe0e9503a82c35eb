/*
 * Binds the screensharing_dialog_vertical layout to the same eleven named views and types that
 * ScreensharingDialogBinding exposes, so code written against one field set can handle either
 * layout. The inflate overloads resolve through bind, which finds each child by ID in a fixed
 * order and creates the immutable holder only when every lookup succeeds. A missing ID ends
 * binding with a NullPointerException whose message carries that resource's name, so the vertical
 * layout must keep every one of these IDs even if it rearranges them.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.button.GliaNegativeButton;
import com.zenrolix.widgets.view.button.GliaPositiveButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScreensharingDialogVerticalBinding implements ViewBinding {
    /**
     * Private root, returned unchanged by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GliaPositiveButton acceptButton;

    @NonNull
    public final GliaNegativeButton declineButton;

    @NonNull
    public final TextView dialogMessageView;

    @NonNull
    public final TextView dialogTitleView;

    @NonNull
    public final Guideline endGuideline;

    /**
     * Nested ConstraintLayout located by ID, separate from the root layout.
     */
    @NonNull
    public final ConstraintLayout logoContainer;

    @NonNull
    public final ImageView logoView;

    @NonNull
    public final TextView poweredByText;

    @NonNull
    public final Space space;

    @NonNull
    public final Guideline startGuideline;

    @NonNull
    public final ImageView titleIcon;

    /**
     * Reachable only through bind, so every argument has already passed its null check before it
     * is stored.
     */
    private ScreensharingDialogVerticalBinding(@NonNull ConstraintLayout rootView,
            @NonNull GliaPositiveButton acceptButton, @NonNull GliaNegativeButton declineButton,
            @NonNull TextView dialogMessageView, @NonNull TextView dialogTitleView,
            @NonNull Guideline endGuideline, @NonNull ConstraintLayout logoContainer,
            @NonNull ImageView logoView, @NonNull TextView poweredByText, @NonNull Space space,
            @NonNull Guideline startGuideline, @NonNull ImageView titleIcon) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.declineButton = declineButton;
        this.dialogMessageView = dialogMessageView;
        this.dialogTitleView = dialogTitleView;
        this.endGuideline = endGuideline;
        this.logoContainer = logoContainer;
        this.logoView = logoView;
        this.poweredByText = poweredByText;
        this.space = space;
        this.startGuideline = startGuideline;
        this.titleIcon = titleIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScreensharingDialogVerticalBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no parent layout params and no attachment; the caller is responsible for
        // putting getRoot() on screen.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreensharingDialogVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that the returned view is this layout's root; attaching here would
        // instead return the parent, breaking the lookups and the cast in bind.
        View root = inflater.inflate(R.layout.screensharing_dialog_vertical, parent, false);
        // A null parent together with attachToParent true throws a NullPointerException at
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attachment, on the layout root itself.
        return bind(root);
    }

    @NonNull
    public static ScreensharingDialogVerticalBinding bind(@NonNull View rootView) {
        // id holds the view being looked up so a missing one can be named in the error.
        int id;
        // Breaking out of this block skips the constructor and lands on the error path with id set
        // to the view that was not found.
        missingId: {
            // The order of these lookups decides which ID the error names when several are absent:
            // with logo_view and space both missing, logo_view is reported.
            id = R.id.accept_button;
            GliaPositiveButton acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.decline_button;
            GliaNegativeButton declineButton = ViewBindings.findChildViewById(rootView, id);
            if (declineButton == null) {
                break missingId;
            }

            id = R.id.dialog_message_view;
            TextView dialogMessageView = ViewBindings.findChildViewById(rootView, id);
            if (dialogMessageView == null) {
                break missingId;
            }

            id = R.id.dialog_title_view;
            TextView dialogTitleView = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitleView == null) {
                break missingId;
            }

            id = R.id.end_guideline;
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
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

            id = R.id.space;
            Space space = ViewBindings.findChildViewById(rootView, id);
            if (space == null) {
                break missingId;
            }

            id = R.id.start_guideline;
            Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.title_icon;
            ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
            if (titleIcon == null) {
                break missingId;
            }

            // ClassCastException results if the root of the supplied view is not a
            // ConstraintLayout, even when every child ID resolved.
            return new ScreensharingDialogVerticalBinding((ConstraintLayout) rootView, acceptButton,
                    declineButton, dialogMessageView, dialogTitleView, endGuideline, logoContainer,
                    logoView, poweredByText, space, startGuideline, titleIcon);
        }
        // The numeric ID becomes a readable resource name only here, on failure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
