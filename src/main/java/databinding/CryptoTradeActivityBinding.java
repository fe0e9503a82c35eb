/*
 * Inflates the crypto trade screen's layout, whose top view must be a LinearLayout, and binds its
 * toolbar, fragment container and trade widget. The toolbar is an included layout handed to
 * CryptoTradeToolbarBinding.bind, so its title is reached through toolbarLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.banking.nydig.R;
import com.banking.nydig.flow.trade.ui.TradeWidgetView;

/** Holds the views of crypto_trade_activity, the crypto trade screen. */
public final class CryptoTradeActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CryptoTradeToolbarBinding toolbarLayout;

  public final FrameLayout fragmentContainer;

  public final TradeWidgetView tradeWidget;

  private CryptoTradeActivityBinding(LinearLayout rootView) {
    this.rootView = rootView;
    // Plain findViewById returns null for an id it can't find, so these fields are not checked
    // here.
    toolbarLayout = CryptoTradeToolbarBinding.bind(rootView.findViewById(R.id.toolbarLayout));
    fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
    tradeWidget = rootView.findViewById(R.id.tradeWidget);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public static CryptoTradeActivityBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  public static CryptoTradeActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.crypto_trade_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new CryptoTradeActivityBinding((LinearLayout) root);
  }
}
