/*
 * Inflates the screensharing_dialog layout and holds typed references to eleven named views under
 * its ConstraintLayout root, so callers reach them without repeated findViewById calls. Both
 * inflate overloads end in bind, which looks up every view by ID in a fixed order and builds the
 * holder only when all of them are found. If an ID is absent, bind throws a NullPointerException
 * naming the first missing resource, so a layout edit that drops or renames one of these IDs fails
 * at bind time rather than at first use of the view.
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

public final class ScreensharingDialogBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns the exact ConstraintLayout
     * handed to the constructor.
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
     * A second ConstraintLayout nested below the root and found by ID; it is a different object
     * from rootView.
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
     * Private so instances come only from bind, which has already checked every argument for null;
     * all fields are final and never change after this point.
     */
    private ScreensharingDialogBinding(@NonNull ConstraintLayout rootView,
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
        // Callers add this view to a window or hierarchy; the child fields stay valid only while
        // they remain inside it.
        return rootView;
    }

    @NonNull
    public static ScreensharingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and stays unattached, so the
        // caller must place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScreensharingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the parent, if any, supplies layout params while this method
        // keeps control of attaching; with true the inflater would return the parent, and bind
        // would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.screensharing_dialog, parent, false);
        // A true attachToParent requires a non-null parent, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the dialog's own root, whether or not it was just attached.
        return bind(root);
    }

    @NonNull
    public static ScreensharingDialogBinding bind(@NonNull View rootView) {
        // id holds the view being looked up so a missing one can be named in the error.
        int id;
        // The labeled block lets each failed lookup jump straight to the error path with id still
        // holding the ID that was not found; a successful pass never leaves the block because its
        // last statement returns.
        missingId: {
            // Lookups run in this order, so only the first missing ID is reported; for example,
            // with both decline_button and title_icon absent, the message names decline_button and
            // the later lookups never run.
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

            // The cast throws ClassCastException if bind is given a root that is not a
            // ConstraintLayout, even when all eleven children were found.
            return new ScreensharingDialogBinding((ConstraintLayout) rootView, acceptButton,
                    declineButton, dialogMessageView, dialogTitleView, endGuideline, logoContainer,
                    logoView, poweredByText, space, startGuideline, titleIcon);
        }
        // getResourceName turns the int ID into its readable package:type/entry name, and it runs
        // only on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
