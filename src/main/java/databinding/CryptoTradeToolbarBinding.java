/*
 * Binds an included crypto toolbar: the view passed to bind is itself the Toolbar, and its title
 * is looked up beneath it.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.nydig.R;

/** Holds the views of crypto_trade_toolbar: the toolbar and its title. */
public final class CryptoTradeToolbarBinding implements ViewBinding {
  private final Toolbar rootView;

  public final TextView cryptoToolbarTitle;

  private CryptoTradeToolbarBinding(Toolbar rootView, TextView cryptoToolbarTitle) {
    this.rootView = rootView;
    this.cryptoToolbarTitle = cryptoToolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  public static CryptoTradeToolbarBinding bind(View rootView) {
    // The cast throws ClassCastException for a root that is not a Toolbar; findChildViewById gives
    // null when the title id is absent.
    return new CryptoTradeToolbarBinding((Toolbar) rootView,
        ViewBindings.findChildViewById(rootView, R.id.cryptoToolbarTitle));
  }
}
