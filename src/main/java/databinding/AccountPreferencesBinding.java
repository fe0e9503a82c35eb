/*
 * Binds the account_preferences layout: inflate creates its LinearLayout root, and the private
 * constructor looks up each child view by id once into a public final field. The toolbar comes as
 * its own nested binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView;
import com.banking.settings.R;
import com.banking.settings.accountpreferences.views.AccountPreferencesHeaderView;
import com.banking.settings.accountpreferences.views.AccountPreferencesLoadingView;
import com.banking.settings.accountpreferences.views.AccountPreferencesView;

/** Holds the views of account_preferences, the account preferences screen. */
public final class AccountPreferencesBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final AccountPreferencesToolbarBinding appBar;

  public final AccountPreferencesHeaderView headerBalance;

  public final AccountPreferencesLoadingView accountPreferencesLoadingShimmer;

  public final VerticalIconTitleDescriptionView acpConfigError;

  public final TextView internalAccountTxt;

  public final AccountPreferencesLoadingView accountPreferencesInternalContainer;

  public final VerticalIconTitleDescriptionView internalAccountError;

  public final AccountPreferencesView internalAccountsView;

  public final TextView externalAccountTxt;

  public final AccountPreferencesLoadingView accountPreferencesExternalContainer;

  public final VerticalIconTitleDescriptionView externalAccountError;

  public final AccountPreferencesView externalAccountsView;

  /**
   * findViewById is generic, so each assignment casts to the field's type. A view of another type
   * throws ClassCastException here, while an absent id leaves the field null.
   */
  private AccountPreferencesBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // The toolbar is wrapped in its own binding; AccountPreferencesToolbarBinding.bind receives
    // whatever findViewById returned, null included.
    appBar = AccountPreferencesToolbarBinding.bind(rootView.findViewById(R.id.appBar));
    headerBalance = rootView.findViewById(R.id.headerBalance);
    accountPreferencesLoadingShimmer = rootView.findViewById(R.id.accountPreferencesLoadingShimmer);
    acpConfigError = rootView.findViewById(R.id.acpConfigError);
    internalAccountTxt = rootView.findViewById(R.id.internalAccountTxt);
    accountPreferencesInternalContainer = rootView.findViewById(R.id.accountPreferencesInternalContainer);
    internalAccountError = rootView.findViewById(R.id.internalAccountError);
    internalAccountsView = rootView.findViewById(R.id.internalAccountsView);
    externalAccountTxt = rootView.findViewById(R.id.externalAccountTxt);
    accountPreferencesExternalContainer = rootView.findViewById(R.id.accountPreferencesExternalContainer);
    externalAccountError = rootView.findViewById(R.id.externalAccountError);
    externalAccountsView = rootView.findViewById(R.id.externalAccountsView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AccountPreferencesBinding inflate(LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root is neither attached nor given a
    // parent's layout params.
    return inflate(inflater, null, false);
  }

  public static AccountPreferencesBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToRoot false so inflate returns the layout's root, not the
    // parent. That is what the later cast to LinearLayout needs, and any other root type throws
    // ClassCastException there.
    View root = inflater.inflate(R.layout.account_preferences, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return new AccountPreferencesBinding((LinearLayout) root);
  }
}
