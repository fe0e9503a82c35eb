/*
 * Inflates survey_boolean_question_item and binds its title, its required-error text and two
 * option buttons, no and yes, under a ConstraintLayout root. Both inflate overloads pass the
 * inflated root to bind, which looks up four IDs in a fixed order and builds the holder only if
 * all are present. The required_error and tv_title IDs are the same ones the other survey item
 * bindings resolve, so layouts for these question types share those names.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.button.GliaSurveyOptionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SurveyBooleanQuestionItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GliaSurveyOptionButton noButton;

    @NonNull
    public final TextView requiredError;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final GliaSurveyOptionButton yesButton;

    /**
     * Private; bind is the only caller, after every view has been found.
     */
    private SurveyBooleanQuestionItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull GliaSurveyOptionButton noButton, @NonNull TextView requiredError,
            @NonNull TextView tvTitle, @NonNull GliaSurveyOptionButton yesButton) {
        this.rootView = rootView;
        this.noButton = noButton;
        this.requiredError = requiredError;
        this.tvTitle = tvTitle;
        this.yesButton = yesButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyBooleanQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the row root has no parent layout params and is not attached, so the
        // caller must add getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyBooleanQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the item's own root for bind while still taking layout params
        // from parent.
        View root = inflater.inflate(R.layout.survey_boolean_question_item, parent, false);
        // attachToParent true needs a non-null parent, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyBooleanQuestionItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up so a missing one can be named in the error.
        int id;
        // A failed lookup leaves this block with id set to the missing view, skipping the
        // constructor.
        missingId: {
            // Checked in the order no_button, required_error, tv_title, yes_button; if both
            // buttons are missing, only no_button appears in the message.
            id = R.id.no_button;
            GliaSurveyOptionButton noButton = ViewBindings.findChildViewById(rootView, id);
            if (noButton == null) {
                break missingId;
            }

            id = R.id.required_error;
            TextView requiredError = ViewBindings.findChildViewById(rootView, id);
            if (requiredError == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.yes_button;
            GliaSurveyOptionButton yesButton = ViewBindings.findChildViewById(rootView, id);
            if (yesButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even after
            // all four lookups succeed.
            return new SurveyBooleanQuestionItemBinding((ConstraintLayout) rootView, noButton,
                    requiredError, tvTitle, yesButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
