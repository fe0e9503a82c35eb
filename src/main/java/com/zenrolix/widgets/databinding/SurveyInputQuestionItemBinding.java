/*
 * Inflates survey_input_question_item and binds a title, a required-error text and an EditText for
 * a typed answer under a LinearLayout root. inflate sends the inflated root to bind, which
 * resolves the three IDs in order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.widgets.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SurveyInputQuestionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etComment;

    @NonNull
    public final TextView requiredError;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so every instance comes from bind with all three views already found.
     */
    private SurveyInputQuestionItemBinding(@NonNull LinearLayout rootView,
            @NonNull EditText etComment, @NonNull TextView requiredError,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.etComment = etComment;
        this.requiredError = requiredError;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurveyInputQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is returned detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurveyInputQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind sees the item root; a parent given here only supplies layout
        // params.
        View root = inflater.inflate(R.layout.survey_input_question_item, parent, false);
        // With a null parent, passing true throws at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurveyInputQuestionItemBinding bind(@NonNull View rootView) {
        // id holds the view being looked up so a missing one can be named in the error.
        int id;
        // Breaking out skips the constructor; id then names whichever of et_comment,
        // required_error or tv_title failed first.
        missingId: {
            id = R.id.et_comment;
            EditText etComment = ViewBindings.findChildViewById(rootView, id);
            if (etComment == null) {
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

            // ClassCastException if the root is not a LinearLayout, even when all three IDs were
            // found.
            return new SurveyInputQuestionItemBinding((LinearLayout) rootView, etComment,
                    requiredError, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
