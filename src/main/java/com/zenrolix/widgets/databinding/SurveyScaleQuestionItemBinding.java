/*
 * Inflates survey_scale_question_item and binds a title, a required-error text and five option
 * buttons, one per point of a five-step scale, under a ConstraintLayout root. Each scaleNButton
 * field is filled from the ID scale_N_button, so N runs from 1 to 5 in both names and IDs. The
 * inflate overloads pass the root to bind, which checks the seven IDs in a fixed order and throws
 * a NullPointerException naming the first missing one.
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

public final class SurveyScaleQuestionItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView requiredError;

    /**
     * Filled from scale_1_button; scale2Button through scale5Button follow the same pattern with
     * their own number.
     */
    @NonNull
    public final GliaSurveyOptionButton scale1Button;

    @NonNull
    public final GliaSurveyOptionButton scale2Button;

    @NonNull
    public final GliaSurveyOptionButton scale3Button;

    @NonNull
    public final GliaSurveyOptionButton scale4Button;

    @NonNull
    public final GliaSurveyOptionButton scale5Button;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, after all seven lookups have succeeded; the fields never change after
     * construction.
     */
    private SurveyScaleQuestionItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView requiredError, @NonNull GliaSurveyOptionButton scale1Button,
            @NonNull GliaSurveyOptionButton scale2Button,
            @NonNull GliaSurveyOptionButton scale3Button,
            @NonNull GliaSurveyOptionButton scale4Button,
            @NonNull GliaSurveyOptionButton scale5Button, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.requiredError = requiredError;
        this.scale1Button = scale1Button;
        this.scale2Button = scale2Button;
        this.scale3Button = scale3Button;
        this.scale4Button = scale4Button;
        this.scale5Button = scale5Button;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyScaleQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is returned unattached and without parent layout params; the caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyScaleQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the item root for bind while letting parent supply layout
        // params.
        View root = inflater.inflate(R.layout.survey_scale_question_item, parent, false);
        // Passing true with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyScaleQuestionItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up so a missing one can be named in the error.
        int id;
        // Any failed lookup breaks out here with id still set to that view, so the message names
        // it and the constructor never runs.
        missingId: {
            id = R.id.required_error;
            TextView requiredError = ViewBindings.findChildViewById(rootView, id);
            if (requiredError == null) {
                break missingId;
            }

            // For example, if scale_3_button is absent, buttons 1 and 2 are found, the third
            // lookup returns null, and the message names scale_3_button; scale_4_button,
            // scale_5_button and tv_title are never checked.
            id = R.id.scale_1_button;
            GliaSurveyOptionButton scale1Button = ViewBindings.findChildViewById(rootView, id);
            if (scale1Button == null) {
                break missingId;
            }

            id = R.id.scale_2_button;
            GliaSurveyOptionButton scale2Button = ViewBindings.findChildViewById(rootView, id);
            if (scale2Button == null) {
                break missingId;
            }

            id = R.id.scale_3_button;
            GliaSurveyOptionButton scale3Button = ViewBindings.findChildViewById(rootView, id);
            if (scale3Button == null) {
                break missingId;
            }

            id = R.id.scale_4_button;
            GliaSurveyOptionButton scale4Button = ViewBindings.findChildViewById(rootView, id);
            if (scale4Button == null) {
                break missingId;
            }

            id = R.id.scale_5_button;
            GliaSurveyOptionButton scale5Button = ViewBindings.findChildViewById(rootView, id);
            if (scale5Button == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // ClassCastException if the root is not a ConstraintLayout, even after every lookup
            // succeeds.
            return new SurveyScaleQuestionItemBinding((ConstraintLayout) rootView, requiredError,
                    scale1Button, scale2Button, scale3Button, scale4Button, scale5Button, tvTitle);
        }
        // The ID is converted to its readable resource name only on this failure path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
