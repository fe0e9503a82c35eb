/*
 * Exercises the account preferences screen under Robolectric, reached from the accounts home's
 * menu after signing in. Before each test the backend is restarted and the App Center singletons
 * are reset. Text is read by walking the visible view tree, rows are found by the text they start
 * with, and analytics are checked by reading App Center's local log table. Tests cover the split
 * of internal and external accounts, editing and saving visibility and nicknames, the load and
 * configuration error cards, and where back goes with and without a save.
 */
package com.banking.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.banking.backend.AccountPreferenceRoutes;
import com.banking.backend.BankBackend;
import com.banking.backend.BankData;
import com.banking.bankinglibrary.ShellTestSupport;
import com.banking.bankinglibrary.utils.FeatureRouter;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Method;
import org.robolectric.RobolectricTestRunner;

/** The account preferences screen, opened from the logged-in home's menu against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPreferencesControllerTest {

    /** Signs in, picks "Account preferences" in the home's menu and shows the screen it opens. */
    private static AppCompatActivity open(String user, String password) {
        Activity home = ShellTestSupport.start(FeatureRouter.accountsActivity,
                ShellTestSupport.signIn(ShellTestSupport.launch(), user, password));
        // clickMenuItem returns true only if the home handled the item; the handled item must also
        // have started an activity, which the next lines read.
        assertTrue(shadowOf(home).clickMenuItem(R.id.app_header_account_preferences));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return (AppCompatActivity) ShellTestSupport.start(
                com.banking.settings.accountpreferences.controllers.AccountPreferencesController.class, next);
    }

    private static AppCompatActivity openLoaded(String user, String password) {
        AppCompatActivity screen = open(user, password);
        // The screen counts as loaded once both containers are hidden and the edit button is
        // visible. Tests that expect an error card call open instead and wait on that card.
        ShellTestSupport.waitFor(() -> screen.findViewById(R.id.accountPreferencesInternalContainer).getVisibility() == View.GONE
                && screen.findViewById(R.id.accountPreferencesExternalContainer).getVisibility() == View.GONE
                && screen.findViewById(R.id.editButton).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not visible drops its whole subtree, so hidden rows and error cards add
        // no text.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                // Each TextView, including an EditText or a switch, adds its text and a newline;
                // tests match whole lines by putting that newline in the expected text.
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Children are walked depth first in child order, so the text follows the
                    // order of the layout tree.
                    out.append(text(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    private static View row(Activity screen, int list, String name) {
        ViewGroup rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // startsWith matches on the row's first visible text, and the first matching row is
            // returned.
            if (text(rows.getChildAt(i)).startsWith(name)) {
                return rows.getChildAt(i);
            }
        }
        // Fails the test, naming the row that was looked for, instead of returning null.
        throw new AssertionError(name + " is not listed");
    }

    private static void pressToolbarBack(Activity screen) {
        Toolbar toolbar = screen.findViewById(R.id.appBar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is an ImageButton child; every such child is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** The events App Center holds to send, as its store keeps them. */
    private static String trackedEvents(Activity screen) {
        StringBuilder out = new StringBuilder();
        // Mode 0 is private; the database is created empty if nothing has been written to it yet.
        try (SQLiteDatabase db = screen.openOrCreateDatabase("com.microsoft.appcenter.persistence", 0, null)) {
            // sqlite_master is checked for the logs table first, because querying a table that
            // does not exist throws.
            if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'logs'") > 0) {
                try (Cursor logs = db.rawQuery("SELECT * FROM logs", null)) {
                    while (logs.moveToNext()) {
                        for (int i = 0; i < logs.getColumnCount(); i++) {
                            // Every column of every row is appended, so a test can find an event
                            // name anywhere in a stored record.
                            out.append(logs.getString(i)).append('\n');
                        }
                    }
                }
            }
        }
        return out.toString();
    }

    /** Each test starts with the backend's seeded data; App Center starts again with each test's app. */
    @Before
    public void startAfresh() throws ReflectiveOperationException {
        BankBackend.stop();
        BankBackend.start();
        // Each test gets a new application, so these static instances are cleared to let App
        // Center start again with it. unsetInstance is not public, hence setAccessible, and it is
        // static, hence invoke with null.
        for (Class<?> type : new Class<?>[]{AppCenter.class, Analytics.class}) {
            Method unset = type.getDeclaredMethod("unsetInstance");
            unset.setAccessible(true);
            unset.invoke(null);
        }
    }

    @Test
    public void showsTitleAndEachListInItsOwnPlace() {
        AppCompatActivity screen = openLoaded(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        assertEquals("Account preferences", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        String internal = text(screen.findViewById(R.id.internalAccountsView));
        String external = text(screen.findViewById(R.id.externalAccountsView));
        // The trailing newline makes each check match a whole line, and the message argument
        // prints the list's text if an assert fails.
        assertTrue(internal, internal.contains("Everyday Checking\n") && internal.contains("Rewards Card\n"));
        assertFalse(internal, internal.contains("Harbor Credit Union Checking"));
        assertTrue(external, external.contains("Harbor Credit Union Checking\n"));
        assertFalse(external, external.contains("Everyday Checking"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.externalAccountTxt).getVisibility());
        // the closed account is left out, with the backend's note
        assertTrue(internal, internal.startsWith("Closed accounts are not listed.\n"));
    }

    @Test
    public void editTogglesAndDoneSavesToTheBackend() {
        AppCompatActivity screen = openLoaded(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        TextView edit = screen.findViewById(R.id.editButton);
        edit.performClick();
        ShellTestSupport.waitFor(() -> "Done".contentEquals(edit.getText()));
        // The quotes make the search match the event name as a whole JSON string, not a longer
        // name that starts with it.
        ShellTestSupport.waitFor(() -> trackedEvents(screen).contains("\"TRACK_ACCOUNT_PREFERENCES_TAP_EDIT\""));
        SwitchCompat savings = row(screen, R.id.internalAccountsView, "High Yield Savings")
                .findViewById(R.id.accountPreferenceVisible);
        // In edit mode the visibility switches are enabled.
        assertTrue(savings.isEnabled());
        savings.performClick();
        // The second click is Done, which saves, and the saving dialog must appear.
        edit.performClick();
        ShellTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Saving_Dialog") != null);
        BankData.Account account = BankBackend.start().data().user("jordan").accounts.account("sav-2002");
        // The account object is read again on each poll, so the save is expected to change this
        // same record's visible field.
        ShellTestSupport.waitFor(() -> !account.visible && "Edit".contentEquals(edit.getText()));
        assertFalse(((SwitchCompat) row(screen, R.id.internalAccountsView, "High Yield Savings")
                .findViewById(R.id.accountPreferenceVisible)).isChecked());
    }

    @Test
    public void failedLoadShowsTheErrorCard() {
        Activity home = ShellTestSupport.start(FeatureRouter.accountsActivity,
                ShellTestSupport.signIn(ShellTestSupport.launch(), ShellTestSupport.USER, ShellTestSupport.PASSWORD));
        // Stopping the backend after sign-in lets the home open while the preferences load fails.
        BankBackend.stop();
        assertTrue(shadowOf(home).clickMenuItem(R.id.app_header_account_preferences));
        Activity screen = ShellTestSupport.start(
                com.banking.settings.accountpreferences.controllers.AccountPreferencesController.class,
                shadowOf(home).getNextStartedActivity());
        ShellTestSupport.waitFor(() -> screen.findViewById(R.id.internalAccountError).getVisibility() == View.VISIBLE);
        assertTrue(text(screen.findViewById(R.id.internalAccountError)).contains("We could not load your accounts."));
    }

    @Test
    public void configErrorAndMissingExternalAccountsShowTheirCards() {
        AccountPreferenceRoutes.of("jordan").configured = false;
        AppCompatActivity screen = open(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        ShellTestSupport.waitFor(() -> screen.findViewById(R.id.acpConfigError).getVisibility() == View.VISIBLE);
        assertTrue(text(screen.findViewById(R.id.acpConfigError)).contains("Account preferences are not available right now."));
        // Reset before the second sign-in so that screen loads normally, since the backend is not
        // restarted within a test.
        AccountPreferenceRoutes.of("jordan").configured = true;

        // This user has no external accounts: only the external error card shows, and the internal
        // list has no error card.
        AppCompatActivity casey = openLoaded("casey", "Harbor#77");
        assertEquals(View.GONE, casey.findViewById(R.id.externalAccountsView).getVisibility());
        assertTrue(text(casey.findViewById(R.id.externalAccountError))
                .contains("You have not linked any accounts at other banks."));
        assertEquals(View.GONE, casey.findViewById(R.id.internalAccountError).getVisibility());
    }

    @Test
    public void backWithoutASaveLeaves() {
        AppCompatActivity screen = openLoaded(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        pressToolbarBack(screen);
        assertTrue(screen.isFinishing());
        // Without a save, back only finishes the screen and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void afterASaveBackGoesToTheOneAccountsWhichShowsTheChoices() {
        AppCompatActivity saved = openLoaded(ShellTestSupport.USER, ShellTestSupport.PASSWORD);
        TextView edit = saved.findViewById(R.id.editButton);
        edit.performClick();
        EditText nickname = row(saved, R.id.internalAccountsView, "Everyday Checking").findViewById(R.id.accountPreferenceNickname);
        nickname.setText("Bills");
        // The IME done action is sent so the row handles the typed nickname as it would from the
        // keyboard.
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Toggling this external account's switch hides it, as the accounts home checked below
        // shows.
        row(saved, R.id.externalAccountsView, "Harbor Credit Union Checking").findViewById(R.id.accountPreferenceVisible).performClick();
        edit.performClick();
        ShellTestSupport.waitFor(() -> "Edit".contentEquals(edit.getText()));
        pressToolbarBack(saved);
        assertTrue(saved.isFinishing());
        Intent next = shadowOf(saved).getNextStartedActivity();
        // The Accounts under this screen is closed with it and made anew (not SINGLE_TOP), so it loads again.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP,
                next.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        Activity accounts = ShellTestSupport.start(FeatureRouter.accountsActivity, next);
        // Waits for both the accounts and the external-accounts widget to finish loading, so the
        // text reflects the saved changes.
        ShellTestSupport.waitFor(() -> accounts.findViewById(R.id.accountsLoadingView).getVisibility() == View.GONE
                && accounts.findViewById(R.id.externalAccountsWidgetLoadingView).getVisibility() == View.GONE);
        View root = accounts.getWindow().getDecorView();
        // Measures and lays out the decor view at a fixed 1080 by 4000 pixels, so the screen's
        // views have sizes before their text is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        String text = ShellTestSupport.screenText(accounts);
        // The new nickname is followed by its balance, and one account at other banks remains
        // because the hidden one is no longer counted.
        assertTrue(text, text.contains("Bills\n$2,481.20") && text.contains("Accounts at other banks\n1 accounts\nBrokerage"));
        assertFalse(text, text.contains("Everyday Checking") || text.contains("Harbor Credit Union"));
    }
}
