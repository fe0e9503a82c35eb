/*
 * Prints what the analytics listener records when the SDK reports a tap and then a sent payment,
 * reading Utils.getMoneySentCount after each call. It also prints an IconMessageView's text and
 * card colour after showMessage and again after updateMessage.
 */
package com.banking.home;

import android.view.ContextThemeWrapper;

import com.banking.R;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.ui.widgets.IconMessageView;
import com.banking.home.controllers.AnalyticsInteractionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import coremodels.IconMessageModel;
import greenlight.GreenlightSdkListener;

/**
 * The Greenlight SDK reporting to its listener as it would (a tap, then a sent payment), and an
 * icon message view showing and updating a message. Run alone: mvn -q -B test -Dtest=HomeExample
 */
@RunWith(RobolectricTestRunner.class)
public class HomeExample {
    @Test
    public void run() {
        // The listener is held as the SDK's interface type, so the calls go through the methods
        // the SDK itself would invoke.
        GreenlightSdkListener listener = new AnalyticsInteractionListener();
        listener.onUserInteraction();
        // The count is printed after each callback, to show which of the two calls changes it.
        System.out.println("Greenlight: user interaction; payments recorded " + Utils.getMoneySentCount());
        listener.onSendMoney();
        System.out.println("Greenlight: money sent; payments recorded " + Utils.getMoneySentCount());

        // The view is inflated with the application theme wrapped around the app context, so theme
        // attributes in its layout resolve.
        IconMessageView view = new IconMessageView(new ContextThemeWrapper(Utils.getAppContext(), R.style.applicationTheme));
        view.showMessage(new IconMessageModel(R.drawable.error_icon, "Your card is locked", R.color.banking_home_error_card));
        // Prints the card background's default colour as unpadded ARGB hex, to show the colour
        // resource each model applied.
        System.out.println("IconMessageView: \"" + view.getBinding().getMessageView().getText() + "\" on card colour #"
                + Integer.toHexString(view.getBinding().getRoot().getCardBackgroundColor().getDefaultColor()));
        view.updateMessage(new IconMessageModel(R.drawable.banking_home_info_icon, "Your new card is on its way", R.color.banking_home_message_card));
        System.out.println("IconMessageView: \"" + view.getBinding().getMessageView().getText() + "\" on card colour #"
                + Integer.toHexString(view.getBinding().getRoot().getCardBackgroundColor().getDefaultColor()));
    }
}
