/*
 * Binds the single_choice_card_view layout by inflating its contents straight into a
 * caller-supplied parent and then exposing the content text view and shapeable image found there.
 * Because inflate binds the parent itself, the binding's root is the caller's container rather
 * than a new view, and there is no overload that inflates without a parent.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.textview.ChoiceCardContentTextView;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleChoiceCardViewBinding implements ViewBinding {
    /**
     * Typed as plain View because the root is whatever container the caller passed, not a fixed
     * layout class.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ChoiceCardContentTextView contentView;

    @NonNull
    public final ShapeableImageView image;

    private SingleChoiceCardViewBinding(@NonNull View rootView,
            @NonNull ChoiceCardContentTextView contentView, @NonNull ShapeableImageView image) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.image = image;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleChoiceCardViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent fails here with the message "parent" instead of somewhere inside the
        // inflater.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so they are looked up
        // under parent next.
        inflater.inflate(R.layout.single_choice_card_view, parent);
        return bind(parent);
    }

    @NonNull
    public static SingleChoiceCardViewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up so a missing one can be named in the error.
        int id;
        // If content_view is missing, the error names it without checking image; image is reported
        // only when content_view is present.
        missingId: {
            id = R.id.content_view;
            ChoiceCardContentTextView contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }

            id = R.id.image;
            ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // rootView is not cast, so any view containing both IDs binds successfully.
            return new SingleChoiceCardViewBinding(rootView, contentView, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
