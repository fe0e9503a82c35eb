/*
 * Inflates survey_single_question_item and binds a title, a required-error text and a RadioGroup
 * under a LinearLayout root. The root also appears as the singleChoiceView field, so that field
 * and getRoot return the same object. bind finds the other three views by ID, in order, and throws
 * a NullPointerException naming the first one that is missing.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SurveySingleQuestionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioGroup radioGroup;

    @NonNull
    public final TextView requiredError;

    /**
     * The same object as rootView: it is taken from the root, not looked up by ID.
     */
    @NonNull
    public final LinearLayout singleChoiceView;

    @NonNull
    public final TextView tvTitle;

    private SurveySingleQuestionItemBinding(@NonNull LinearLayout rootView,
            @NonNull RadioGroup radioGroup, @NonNull TextView requiredError,
            @NonNull LinearLayout singleChoiceView, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.radioGroup = radioGroup;
        this.requiredError = requiredError;
        this.singleChoiceView = singleChoiceView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveySingleQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is returned detached, and the caller must place it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveySingleQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind gets the item root; a given parent only supplies layout
        // params.
        View root = inflater.inflate(R.layout.survey_single_question_item, parent, false);
        // attachToParent true with a null parent throws at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveySingleQuestionItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up so a missing one can be named in the error.
        int id;
        missingId: {
            // radio_group is checked first, so it is the one reported when it and later IDs are
            // missing.
            id = R.id.radio_group;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.required_error;
            TextView requiredError = ViewBindings.findChildViewById(rootView, id);
            if (requiredError == null) {
                break missingId;
            }

            // This cast runs before tv_title is checked, so a root that is not a LinearLayout
            // throws ClassCastException here, even if tv_title is also missing; id is not updated
            // because nothing is looked up.
            LinearLayout singleChoiceView = (LinearLayout) rootView;

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is passed twice, once as the root and once as singleChoiceView.
            return new SurveySingleQuestionItemBinding((LinearLayout) rootView, radioGroup,
                    requiredError, singleChoiceView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
