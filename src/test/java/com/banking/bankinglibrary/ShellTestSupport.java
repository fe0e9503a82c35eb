package com.banking.bankinglibrary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.banking.backend.BankBackend;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Starts the app as its manifest does, against the backend stand-in, and reads its screens. */
public final class ShellTestSupport {
    public static final String USER = "jordan";
    public static final String PASSWORD = "Spring2024!";

    private ShellTestSupport() {
    }

    /** The launcher activity of the manifest, created and resumed, with its configuration loaded. */
    public static LoginActivity launch() {
        BankBackend.start();
        // The launch intent comes from the package manager, so a manifest without a launcher entry
        // fails here rather than at the cast.
        Intent launch = Utils.getAppContext().getPackageManager().getLaunchIntentForPackage("com.banking");
        assertNotNull("the manifest names a launcher", launch);
        // setup() takes the activity through create, start and resume before the wait begins.
        LoginActivity login = (LoginActivity) Robolectric
                .buildActivity(LoginActivity.class, launch).setup().get();
        // The screen counts as ready only once both the sign-in view and the loaded FI
        // configuration are present.
        waitFor(() -> login.findViewById(R.id.banking_login_sign_in) != null
                && config.ConfigLoader.load(com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration.class) != null);
        return login;
    }

    /** Types the credentials, taps Sign in and waits for the backend's answer. */
    public static Intent signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.banking_login_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.banking_login_password)).setText(password);
        View message = login.findViewById(R.id.banking_login_message);
        // The message is hidden first so an error left from an earlier attempt cannot satisfy the
        // wait below at once.
        message.setVisibility(View.GONE);
        login.findViewById(R.id.banking_login_sign_in).performClick();
        // peekNextStartedActivity leaves the intent queued so the return below can still take it;
        // when only the error shows, that return is null.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || message.getVisibility() == View.VISIBLE);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in with good credentials and shows the screen that the login hands over to. */
    public static <T extends Activity> T signedIn(Class<T> home) {
        Intent next = signIn(launch(), USER, PASSWORD);
        assertNotNull("sign-in opens the logged-in home", next);
        return start(home, next);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails fast when the intent targets another class, for example when sign-in lands
        // somewhere other than the expected home.
        assertTrue(type.getName() + " is started", type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Idling runs work the new activity posted during setup before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the main looper until the condition holds (answers of the backend come from its thread). */
    public static void waitFor(BooleanSupplier condition) {
        // 10_000_000_000 nanoseconds is the ten-second limit, measured on the monotonic nanoTime
        // clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // The looper is idled before each check so results posted to the main thread are
            // applied before the condition reads them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Sleeping 10 ms between rounds gives the backend's thread time to answer without
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** What a person sees: the title, the action bar's items and each visible text, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        Toolbar toolbar = activity.findViewById(R.id.common_toolbar);
        if (toolbar != null && toolbar.getTitle() != null) {
            out.append("[title] ").append(toolbar.getTitle()).append('\n');
        }
        // Only menu items still visible are listed, in menu order.
        if (toolbar != null) {
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    out.append("[menu] ").append(item.getTitle()).append('\n');
                }
            }
        }
        // Walking from the decor view includes text from the whole window.
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible and gone views are skipped with all their children, and the toolbar is skipped
        // because its title and items were already listed.
        if (view.getVisibility() != View.VISIBLE || view instanceof Toolbar) {
            return;
        }
        // EditText is itself a TextView, so it must be tested first; an empty field reports its
        // hint, which is how a login field appears as "[field] User ID".
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.append("[field] ").append(edit.length() > 0 ? edit.getText() : edit.getHint()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
