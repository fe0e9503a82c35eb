/*
 * Inflates the survey_activity layout, whose top element is a SurveyView, and wraps it so that
 * getRoot and the surveyView field return that same SurveyView. No child lookups happen, so bind
 * fails only on a null root or on a root of another type.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.survey.SurveyView;

import androidx.viewbinding.ViewBinding;

public final class SurveyActivityBinding implements ViewBinding {
    @NonNull
    private final SurveyView rootView;

    /**
     * Same object as rootView, because the layout's only named view is its root.
     */
    @NonNull
    public final SurveyView surveyView;

    private SurveyActivityBinding(@NonNull SurveyView rootView, @NonNull SurveyView surveyView) {
        this.rootView = rootView;
        this.surveyView = surveyView;
    }

    @Override
    @NonNull
    public SurveyView getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the SurveyView itself is returned; attachToParent true with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.survey_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyActivityBinding bind(@NonNull View rootView) {
        // With no ID to report, the null root is named directly in the exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is any other view type.
        SurveyView surveyView = (SurveyView) rootView;
        return new SurveyActivityBinding((SurveyView) rootView, surveyView);
    }
}
