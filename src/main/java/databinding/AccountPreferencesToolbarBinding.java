package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.settings.R;

/** Holds the views of account_preferences_toolbar: the toolbar, its title and its Edit button. */
public final class AccountPreferencesToolbarBinding implements ViewBinding {
  private final View rootView;

  public final Toolbar settingsToolbar;

  public final TextView toolbarTitle;

  public final TextView editButton;

  private AccountPreferencesToolbarBinding(View rootView, Toolbar settingsToolbar,
      TextView toolbarTitle, TextView editButton) {
    this.rootView = rootView;
    this.settingsToolbar = settingsToolbar;
    this.toolbarTitle = toolbarTitle;
    this.editButton = editButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout's root is the toolbar; an include may give it another id. */
  public static AccountPreferencesToolbarBinding bind(View rootView) {
    return new AccountPreferencesToolbarBinding(rootView, (Toolbar) rootView,
        ViewBindings.findChildViewById(rootView, R.id.toolbarTitle),
        ViewBindings.findChildViewById(rootView, R.id.editButton));
  }
}
