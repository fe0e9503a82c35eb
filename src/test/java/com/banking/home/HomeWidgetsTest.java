/*
 * Tests two home widgets through the calls their callers make: the analytics interaction listener,
 * used through its listener interface, and the icon message view's two ways of changing its
 * message card. The first test reads the count Utils.getMoneySentCount returns, before and after
 * each listener callback. The second drives one view through updateMessage and then showMessage,
 * and after each call reads the binding's divider, message text and card colour.
 */
package com.banking.home;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.banking.R;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.ui.widgets.IconMessageView;
import com.banking.home.controllers.AnalyticsInteractionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import coremodels.IconMessageModel;
import greenlight.GreenlightSdkListener;

/** The Greenlight listener and the icon message view, as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    @Test
    public void aSentPaymentIsRecordedAndAnInteractionIsNot() {
        // Typed as the interface, so the test only reaches the callbacks that the listener's
        // callers can reach.
        GreenlightSdkListener listener = new AnalyticsInteractionListener();
        // Later checks compare against this starting value rather than zero, so the test does not
        // depend on what the count was before it ran.
        int before = Utils.getMoneySentCount();
        listener.onUserInteraction();
        assertEquals(before, Utils.getMoneySentCount());
        listener.onSendMoney();
        assertEquals(before + 1, Utils.getMoneySentCount());
    }

    @Test
    public void iconMessageViewShowsIconMessageAndCardColourAndUpdatesItsMessage() {
        ContextThemeWrapper context = new ContextThemeWrapper(Utils.getAppContext(), R.style.applicationTheme);
        IconMessageView view = new IconMessageView(context);
        // The divider is made visible first so the later asserts show which update call hides it:
        // updateMessage leaves it shown, and showMessage sets it GONE.
        view.getBinding().getVerticalDivider().setVisibility(View.VISIBLE);

        view.updateMessage(new IconMessageModel(R.drawable.banking_home_info_icon, "Card on its way", R.color.banking_home_message_card));
        assertEquals(View.VISIBLE, view.getBinding().getVerticalDivider().getVisibility());
        view.showMessage(new IconMessageModel(R.drawable.error_icon, "Card locked", R.color.banking_home_error_card));
        assertEquals(View.GONE, view.getBinding().getVerticalDivider().getVisibility());
        assertEquals("Card locked", view.getBinding().getMessageView().getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.banking_home_error_card),
                view.getBinding().getRoot().getCardBackgroundColor().getDefaultColor());

        // A null message keeps the one shown; the colour still changes.
        view.updateMessage(new IconMessageModel(R.drawable.banking_home_info_icon, null, R.color.banking_home_message_card));
        assertEquals("Card locked", view.getBinding().getMessageView().getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.banking_home_message_card),
                view.getBinding().getRoot().getCardBackgroundColor().getDefaultColor());
    }
}
