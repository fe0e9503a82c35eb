package com.banking.bankinglibrary.controller;

import static com.banking.bankinglibrary.ShellTestSupport.PASSWORD;
import static com.banking.bankinglibrary.ShellTestSupport.USER;
import static com.banking.bankinglibrary.ShellTestSupport.launch;
import static com.banking.bankinglibrary.ShellTestSupport.screenText;
import static com.banking.bankinglibrary.ShellTestSupport.signIn;
import static com.banking.bankinglibrary.ShellTestSupport.signedIn;
import static com.banking.bankinglibrary.ShellTestSupport.start;
import static com.banking.bankinglibrary.ShellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkManager;

import com.banking.backend.BankBackend;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.activities.MoreActivity;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.utils.InactivityTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.home.controllers.HomePageController;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.navigation.NavigationBarView;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import auth.AuthPreferences;
import session.AppSession;

/** The shell's jobs, run as the manifest joins the app, against the bank's backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IFSActivityControllerTest {

    @Before
    public void setUp() {
        // The test WorkManager has to exist before any screen runs, since the inactivity test
        // looks up the unique logout work that a timeout leaves queued.
        WorkManagerTestInitHelper.initializeTestWorkManager(Utils.getAppContext());
    }

    @Test
    public void startShowsLoginThenTheLoggedInShell() {
        LoginActivity login = launch();
        // The login screen is recognised by its empty User ID field, which screenText lists by its
        // hint.
        assertTrue(screenText(login).contains("[field] User ID"));
        Intent next = signIn(login, USER, PASSWORD);
        // Sign-in hands over to HomePageController and has already marked the session logged in
        // before that screen starts.
        assertEquals(HomePageController.class.getName(), next.getComponent().getClassName());
        assertTrue(AppSession.getInstance().isLoggedIn());

        HomePageController home = start(HomePageController.class, next);
        Toolbar toolbar = home.findViewById(R.id.common_toolbar);
        assertEquals("Accounts", toolbar.getTitle());
        assertTrue(toolbar.getMenu().findItem(R.id.app_header_logout).isVisible());
        Menu nav = home.bottomNav.getMenu();
        // The bottom bar holds one item per NavigationManager entry; item 1 is Messages and item
        // id 0 starts selected.
        assertEquals(NavigationManager.INSTANCE.getBottomNavItems().size(), nav.size());
        assertEquals("Messages", nav.getItem(1).getTitle().toString());
        assertEquals(0, home.bottomNav.getSelectedItemId());
    }

    @Test
    public void badOrEmptyCredentialsShowTheError() {
        LoginActivity login = launch();
        TextView message = login.findViewById(R.id.banking_login_message);
        // An empty password gets the required-field text and a wrong one the incorrect-credentials
        // text; neither starts an activity, so signIn returns null each time and no session is
        // opened.
        assertNull(signIn(login, USER, ""));
        assertEquals(login.getString(R.string.banking_login_required), message.getText().toString());
        assertNull(signIn(login, USER, "wrong"));
        assertEquals("The user ID or password is incorrect", message.getText().toString());
        assertFalse(AppSession.getInstance().isLoggedIn());
    }

    @Test
    public void logoutFromTheMenuAndTheButtonLandsOnLogin() {
        HomePageController home = signedIn(HomePageController.class);
        // The token is read before logout so the test can wait until the backend no longer maps it
        // to a user, which shows the logout reached the server; waitFor keeps idling the looper
        // while that happens.
        String token = AuthPreferences.getAuthToken();
        shadowOf(home).clickMenuItem(R.id.app_header_logout);
        assertLoggedOutTo(home.isFinishing(), shadowOf(home).getNextStartedActivity());
        waitFor(() -> BankBackend.start().data().userForToken(token) == null);

        // Each of the three logout paths needs a fresh sign-in, because the previous path ended
        // the session.
        HomePageController again = signedIn(HomePageController.class);
        again.findViewById(R.id.Btn_Logout).performClick();
        assertLoggedOutTo(again.isFinishing(), shadowOf(again).getNextStartedActivity());

        // A running home brought back by an intent whose action source asks for the logout.
        Intent next = signIn(launch(), USER, PASSWORD);
        // Built through Robolectric directly so the controller stays at hand: pause, newIntent and
        // resume replay how a running activity receives a new intent, and the ACTION_SOURCE extra
        // of 1 is what asks for the logout.
        ActivityController<HomePageController> running = Robolectric.buildActivity(HomePageController.class, next).setup();
        running.pause().newIntent(new Intent(next).putExtra("com.banking.utils.ACTION_SOURCE", 1)).resume();
        assertLoggedOutTo(running.get().isFinishing(), shadowOf(running.get()).getNextStartedActivity());
    }

    /**
     * Shared check for a manual logout: LoginActivity is next with FLAG_ACTIVITY_CLEAR_TOP and
     * without the timeout extra that marks an inactivity timeout, the old screen is finishing, the
     * session has ended and the stored token is cleared.
     */
    private static void assertLoggedOutTo(boolean finishing, Intent next) {
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(next.hasExtra("timeout"));
        assertTrue(finishing);
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertNull(AuthPreferences.getAuthToken());
    }

    @Test
    public void inactivityTimesTheSessionOutToLogin() throws Exception {
        // The messages screen registers a fragment, which leaves the timeout to the activity.
        HomePageController accounts = signedIn(HomePageController.class);
        // The notification item opens MessagesActivity, and the assertion below confirms its
        // container holds a fragment before any time is advanced.
        shadowOf(accounts).clickMenuItem(R.id.app_header_notification);
        MessagesActivity home = start(MessagesActivity.class, shadowOf(accounts).getNextStartedActivity());
        assertNotNull(home.getFragment(R.id.banking_messages_container));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        long now = SystemClock.uptimeMillis();
        // The touch counts as user activity; its timestamps and coordinates only need to form a
        // valid ACTION_DOWN.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertNull("a touch restarts the inactivity time", shadowOf(home).peekNextStartedActivity());
        assertTrue(AppSession.getInstance().isLoggedIn());

        // After 200 seconds, a touch and 200 more, the user is still signed in, so the touch reset
        // the timer and the limit exceeds 200 seconds; these 101 seconds, 301 since the touch, end
        // the session, so the limit is at most 301.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The timeout hands LoginActivity both the timeout flag and the inactivity type, and
        // leaves the unique logout work queued in WorkManager.
        assertTrue(next.getBooleanExtra("timeout", false));
        assertEquals(InactivityTimer.TIMEOUT_INACTIVITY, next.getIntExtra("KEY_SESSION_TIMEOUT_TYPE", -1));
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertFalse(WorkManager.getInstance(Utils.getAppContext())
                .getWorkInfosForUniqueWork("ifs-activity-logout-worker").get().isEmpty());

        LoginActivity login = start(LoginActivity.class, next);
        // The login screen started from that intent shows the timeout text.
        assertTrue(screenText(login).contains("Your session timed out"));
    }

    @Test
    public void bottomNavigationAndBadgesOpenMessages() {
        Intent next = signIn(launch(), USER, PASSWORD);
        // The count is set before the home starts so its bar is built with it: item 1 carries a
        // badge of 2 while item 0 has none.
        IFSActivityController.setNewNotificationCount(2);
        HomePageController home = start(HomePageController.class, next);
        BadgeDrawable badge = home.bottomNav.getBadge(1);
        assertNotNull(badge);
        assertEquals(2, badge.getNumber());
        assertNull(home.bottomNav.getBadge(0));

        // Selecting item 1 starts Messages with the selection passed in BOTTOM_NAV_SELECTION_ID,
        // and the new screen marks that same item selected.
        home.bottomNav.setSelectedItemId(1);
        Intent messagesIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, messagesIntent.getIntExtra("BOTTOM_NAV_SELECTION_ID", -1));
        MessagesActivity messages = start(MessagesActivity.class, messagesIntent);
        assertEquals(1, messages.bottomNav.getSelectedItemId());
        LinearLayout list = messages.findViewById(R.id.banking_messages_list);
        // The messages list fills only after the backend answers, so the test waits for its first
        // row before reading the screen.
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(screenText(messages).contains("Your statement is ready"));

        // The home's notification item in the toolbar leads to Messages as well.
        shadowOf(home).clickMenuItem(R.id.app_header_notification);
        assertEquals(MessagesActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bottomNavigationItemsShowTheirLabelsAndIconsOfTheirOwnColours() {
        HomePageController home = signedIn(HomePageController.class);
        assertEquals(NavigationBarView.LABEL_VISIBILITY_LABELED, home.bottomNav.getLabelVisibilityMode());
        // A null tint list leaves each icon in its own colour; every icon is a GradientDrawable,
        // and a set of their default colours as large as the menu shows no two items share one.
        assertNull(home.bottomNav.getItemIconTintList());
        Menu nav = home.bottomNav.getMenu();
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < nav.size(); i++) {
            colours.add(((GradientDrawable) nav.getItem(i).getIcon()).getColor().getDefaultColor());
        }
        assertEquals(nav.size(), colours.size());
    }

    @Test
    public void moreListsAccountPreferencesAndUpGoesBackToTheFeatureShownBefore() {
        HomePageController home = signedIn(HomePageController.class);
        home.bottomNav.setSelectedItemId(1);
        MessagesActivity messages = start(MessagesActivity.class, shadowOf(home).getNextStartedActivity());
        // Item 3 opens More from Messages; More marks item 3 selected and its screen text begins
        // with its title.
        messages.bottomNav.setSelectedItemId(3);
        MoreActivity more = start(MoreActivity.class, shadowOf(messages).getNextStartedActivity());
        assertEquals(3, more.bottomNav.getSelectedItemId());
        assertTrue(screenText(more).startsWith("[title] More\n"));

        more.findViewById(R.id.banking_more_account_preferences).performClick();
        assertEquals("com.banking.settings.accountpreferences.controllers.AccountPreferencesController",
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // Up from More returns to the feature shown before it, here Messages with selection 1
        // rather than the home, and closes More.
        shadowOf(more).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(more).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("BOTTOM_NAV_SELECTION_ID", -1));
        assertTrue(more.isFinishing());
    }

    @Test
    public void callingTheBankAsksForThePermissionAndDialsTheNumberAsked() {
        LoginActivity login = launch();
        // Tapping call first asks for CALL_PHONE; granting it through onRequestPermissionsResult
        // with the request code this test uses then dials the default number as an ACTION_CALL
        // intent.
        login.findViewById(R.id.banking_login_call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        login.onRequestPermissionsResult(5, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100200", call.getDataString());

        // callPhoneNumber sets a new number to dial, and the grant that follows dials that number.
        login.callPhoneNumber("+15550109999");
        login.onRequestPermissionsResult(5, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:+15550109999", shadowOf(login).getNextStartedActivity().getDataString());

        // On denial the next started intent is not a call, and a toast carries the
        // permission-denied text.
        login.callPhoneNumber("+15550109999");
        login.onRequestPermissionsResult(5, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotEquals(Intent.ACTION_CALL, shadowOf(login).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(login.getString(R.string.error_phonecall_permission_denied)));
    }
}
