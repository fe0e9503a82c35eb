/*
 * Binds the survey layout's cancel and submit buttons, button panel, card, content area, list and
 * title to typed fields, so callers skip repeated lookups. The layout is inflated straight into a
 * parent that the caller supplies. That parent, not a newly created view, becomes the root that
 * getRoot returns. bind looks up the seven required children in a fixed order. It either builds
 * the binding from all of them or throws an exception naming the first one that is absent, so a
 * binding only exists when every view was found.
 */
package com.zenrolix.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrolix.widgets.R;
import com.zenrolix.widgets.view.button.GliaNegativeButton;
import com.zenrolix.widgets.view.button.GliaPositiveButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SurveyViewBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view passed to bind, and is never a separately
   * inflated child.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GliaNegativeButton btnCancel;

  @NonNull
  public final GliaPositiveButton btnSubmit;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final RecyclerView surveyList;

  @NonNull
  public final TextView surveyTitle;

  private SurveyViewBinding(@NonNull View rootView, @NonNull GliaNegativeButton btnCancel,
      @NonNull GliaPositiveButton btnSubmit, @NonNull LinearLayout buttonPanel,
      @NonNull CardView cardView, @NonNull LinearLayout contentView,
      @NonNull RecyclerView surveyList, @NonNull TextView surveyTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.buttonPanel = buttonPanel;
    this.cardView = cardView;
    this.contentView = contentView;
    this.surveyList = surveyList;
    this.surveyTitle = surveyTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // A parent is required because the layout's views are added to it and then looked up from it,
    // so null fails here before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the inflated views to parent, which
    // lets bind find them as descendants of parent.
    inflater.inflate(R.layout.survey_view, parent);
    // The parent becomes the binding's root, so getRoot returns the caller's own container.
    return bind(parent);
  }

  @NonNull
  public static SurveyViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // id is declared outside the block so that after a break it still holds the id that failed.
    // For example, if btn_cancel is found but btn_submit is not, id equals R.id.btn_submit when
    // control reaches the message lookup.
    missingId: {
      id = R.id.btn_cancel;
      GliaNegativeButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      GliaPositiveButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.button_panel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.survey_list;
      RecyclerView surveyList = ViewBindings.findChildViewById(rootView, id);
      if (surveyList == null) {
        break missingId;
      }

      id = R.id.survey_title;
      TextView surveyTitle = ViewBindings.findChildViewById(rootView, id);
      if (surveyTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a non-null view.
      return new SurveyViewBinding(rootView, btnCancel, btnSubmit, buttonPanel, cardView,
          contentView, surveyList, surveyTitle);
    }
    // getResourceName turns the numeric id into its resource name for the message, and it throws
    // Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
