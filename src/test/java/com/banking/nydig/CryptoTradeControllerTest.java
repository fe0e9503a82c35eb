/*
 * Drives the crypto trade screen end to end under Robolectric, with the backend restarted before
 * each test. Each test signs in, starts the accounts home, selects its Bitcoin bottom-navigation
 * item and starts the activity that item requested. Backend route flags set before opening choose
 * the path under test: a normal load, an ineligibility or address dialog, the speedbump dialog, a
 * user with no crypto account, or a server error. The helpers find the shared rounded-corner
 * dialog by its fragment tag and wait until its view exists before a test reads or clicks inside
 * it.
 */
package com.banking.nydig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.banking.backend.BankBackend;
import com.banking.backend.CryptoRoutes;
import com.banking.bankinglibrary.ShellTestSupport;
import com.banking.bankinglibrary.utils.FeatureRouter;
import com.banking.nydig.flow.balance.controller.CryptoBalanceFragmentController;
import com.banking.nydig.flow.trade.controller.CryptoTradeController;
import com.banking.nydig.flow.trade.models.UserTradeConfigsResponse;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crypto trade screen, opened from the home's Bitcoin bottom-navigation item against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTradeControllerTest {

    /** Signs in, taps Bitcoin in the bottom navigation and starts the screen it asks for. */
    private static CryptoTradeController open(String user, String password) {
        // The home is started from what signing in returns, so the test holds that activity and
        // can read, through its shadow, the activity it starts next.
        Activity home = ShellTestSupport.start(FeatureRouter.accountsActivity,
                ShellTestSupport.signIn(ShellTestSupport.launch(), user, password));
        BottomNavigationView nav = home.findViewById(R.id.bottom_nav_include);
        Menu menu = nav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares against the title as a CharSequence, and every item titled
            // Bitcoin is selected. If none is, nothing is started, next is null and the
            // getBooleanExtra call below throws.
            if ("Bitcoin".contentEquals(menu.getItem(i).getTitle())) {
                nav.setSelectedItemId(menu.getItem(i).getItemId());
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        // The home must request the speedbump in its intent; the speedbump test turns the backend
        // flag on to show the dialog, and the first test turns it off to skip it.
        assertTrue(next.getBooleanExtra("should-show-speedbump", false));
        return ShellTestSupport.start(CryptoTradeController.class, next);
    }

    private static DialogFragment dialog(FragmentActivity screen) {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("RoundedCornerDialog");
    }

    private static DialogFragment waitForDialog(FragmentActivity screen) {
        // Both conditions are needed because the fragment can be added before its view is created,
        // and callers read text and click buttons inside that view.
        ShellTestSupport.waitFor(() -> dialog(screen) != null && dialog(screen).getView() != null);
        return dialog(screen);
    }

    private static String text(View view, int id) {
        // Throws if the id is not found under the view or its view is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each test starts with the backend's seeded data. */
    @Before
    public void restartBackend() {
        BankBackend.stop();
        BankBackend.start();
    }

    @Test
    public void loadsUserThenWidgetThenTradeConfigs() {
        CryptoRoutes.speedbumpEnabled = false;
        CryptoTradeController screen = open(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        // Only the trade-configs result is waited on; the balance, widget title and price checked
        // next are expected to be on screen by then.
        ShellTestSupport.waitFor(() -> screen.stateManager.getUserTradeConfigsResponse().getValue()
                instanceof UserTradeConfigsResponse.Success);
        assertEquals("Trade Bitcoin", text(screen.getWindow().getDecorView(), R.id.cryptoToolbarTitle));
        assertEquals("0.01250000 BTC", text(screen.findViewById(R.id.fragmentContainer), R.id.cryptoBalanceBtc));
        assertEquals("Bitcoin", text(screen.getWindow().getDecorView(), R.id.tradeWidgetTitle));
        ViewPager2 pager = screen.findViewById(R.id.tradeWidgetPager);
        // The widget pager has two pages, and the transactions button moves it to the second,
        // index 1.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertTrue(ShellTestSupport.screenText(screen).contains("1 BTC = $65,000.00"));
        screen.findViewById(R.id.tradeWidgetTransactionsButton).performClick();
        assertEquals(1, pager.getCurrentItem());
        ShellTestSupport.waitFor(() -> ShellTestSupport.screenText(screen).contains("2024-05-02  Buy  0.00750000 BTC  $450.00"));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("Loading_Dialog"));
        assertNull(dialog(screen));

        // a refresh of the user shows its balance once
        Object user = screen.stateManager.getCryptoCurrencyUserResponse().getValue();
        screen.stateManager.getRefreshRequested().setValue(true);
        // This compares references, so a new response object ends the wait even if it equals the
        // old one.
        ShellTestSupport.waitFor(() -> screen.stateManager.getCryptoCurrencyUserResponse().getValue() != user);
        // Idling the main looper runs pending fragment transactions, so the count sees every
        // balance fragment the refresh added or replaced.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CryptoBalanceFragmentController).count());
    }

    @Test
    public void ineligibleUserGetsTheDialogAndItsButtonActs() {
        CryptoRoutes.of("jordan").sellEligible = false;
        CryptoTradeController sell = open(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        DialogFragment dialog = waitForDialog(sell);
        assertEquals("Unable to trade bitcoin", text(dialog.requireView(), R.id.roundedCornerDialogTitle));
        assertEquals("Selling is not available on your account.", text(dialog.requireView(), R.id.roundedCornerDialogBody));
        dialog.requireView().findViewById(R.id.roundedCornerDialogPositive).performClick();
        assertFalse(sell.isFinishing());

        // Selling is still disabled from above, so with both flags set the test expects the
        // address message. Its positive button finishes the screen, whereas the sell dialog's kept
        // it open.
        CryptoRoutes.of("jordan").addressValid = false;
        CryptoTradeController address = open(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        dialog = waitForDialog(address);
        assertEquals("Your address on file could not be verified.", text(dialog.requireView(), R.id.roundedCornerDialogBody));
        dialog.requireView().findViewById(R.id.roundedCornerDialogPositive).performClick();
        assertTrue(address.isFinishing());
    }

    @Test
    public void speedbumpContinuesOrLeaves() {
        CryptoRoutes.speedbumpEnabled = true;
        CryptoTradeController stay = open(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        DialogFragment dialog = waitForDialog(stay);
        assertEquals("Before you trade", text(dialog.requireView(), R.id.roundedCornerDialogTitle));
        assertEquals("Cancel", text(dialog.requireView(), R.id.roundedCornerDialogNegative));
        dialog.requireView().findViewById(R.id.roundedCornerDialogPositive).performClick();
        ShellTestSupport.waitFor(() -> dialog(stay) == null);
        assertFalse(stay.isFinishing());

        // The speedbump flag is still on, so this screen shows the same dialog; its negative
        // button finishes the screen.
        CryptoTradeController leave = open(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        waitForDialog(leave).requireView().findViewById(R.id.roundedCornerDialogNegative).performClick();
        assertTrue(leave.isFinishing());
    }

    @Test
    public void missingUserGoesToTheRouterAndServerErrorShowsTheErrorScreen() {
        // This sign-in has no crypto user, so the screen finishes and starts the accounts home.
        CryptoTradeController casey = open("casey", "Harbor#77");
        ShellTestSupport.waitFor(casey::isFinishing);
        assertEquals(FeatureRouter.accountsActivity.getName(),
                shadowOf(casey).getNextStartedActivity().getComponent().getClassName());

        CryptoRoutes.of("jordan").down = true;
        CryptoTradeController down = open(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        // Waits for the error layout's title view to exist, since it is only found once the error
        // screen is shown; unlike the case with no crypto user, a server error keeps the screen
        // open.
        ShellTestSupport.waitFor(() -> down.findViewById(R.id.verticalIconTitleDescriptionTitle) != null);
        assertEquals("Bitcoin is not available", text(down.getWindow().getDecorView(), R.id.verticalIconTitleDescriptionTitle));
        assertFalse(down.isFinishing());
    }
}
