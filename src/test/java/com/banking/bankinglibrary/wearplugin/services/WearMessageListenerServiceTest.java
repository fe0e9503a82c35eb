/*
 * Tests how WearMessageListenerService answers watch messages. Each test calls onMessageReceived
 * with a message from watch-1, then waits for a new entry in the message client's sent list or for
 * a data item at a path, since the work runs on a separate executor. setUp clears the Wearable
 * state and connects watch-1 with the capability and tablet-1 without it. It also signs in against
 * a fresh backend and sets the login state, so tests can later remove the token or the login to
 * reach error replies.
 */
package com.banking.bankinglibrary.wearplugin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.banking.backend.BankBackend;
import com.banking.backend.BankData;
import com.banking.bankinglibrary.ShellTestSupport;
import com.banking.bankinglibrary.utils.SharedPrefUtil;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;

import auth.AuthPreferences;

@RunWith(RobolectricTestRunner.class)
public class WearMessageListenerServiceTest {

    private static final String CAPABILITY = "ncr_banking_wear_capability";

    private Context context;
    private WearMessageListenerService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A real single-thread executor, kept by PRESERVE_EXECUTORS, means replies arrive
        // asynchronously and must be waited for.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build(),
            WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        Wearable.reset();
        Wearable.connectNode(new Node("watch-1"), CAPABILITY);
        // tablet-1 has no capability; reply() and the loop at the end of the error test check that
        // every message sent names watch-1.
        Wearable.connectNode(new Node("tablet-1"));
        final BankBackend backend = BankBackend.start();
        AuthPreferences.setAuthToken(backend.data().signIn(ShellTestSupport.USER, ShellTestSupport.PASSWORD));
        AuthPreferences.setLoginState(true);
        service = Robolectric.buildService(WearMessageListenerService.class).create().get();
    }

    private void fromWatch(final String path, final String data) {
        service.onMessageReceived(new MessageEvent("watch-1", path, data.getBytes(StandardCharsets.UTF_8)));
    }

    private List<MessageEvent> sent() {
        return Wearable.getMessageClient(context).getSentMessages();
    }

    /** Waits for the next message the watch gets and returns it. */
    private MessageEvent reply() {
        // Counting before the wait makes the returned message the first one sent after the call.
        final int count = sent().size();
        ShellTestSupport.waitFor(() -> sent().size() > count);
        final MessageEvent message = sent().get(count);
        assertEquals("watch-1", message.getSourceNodeId());
        return message;
    }

    private static int code(final MessageEvent message) {
        // Reads the first four bytes of the payload as a big-endian int.
        return ByteBuffer.wrap(message.getData()).getInt();
    }

    private DataMap dataItem(final String path) {
        // Blocks until the phone has written the item, then returns it.
        ShellTestSupport.waitFor(() -> Wearable.getDataClient(context).getDataItem(path) != null);
        return Wearable.getDataClient(context).getDataItem(path);
    }

    @Test
    public void firstPingLoadsTheConfigurationBeforeItIsAnswered() throws Exception {
        // The app is on screen: its start-up provider tracks that from the app's start.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.banking.androidx-startup");
        ShellTestSupport.launch();

        fromWatch("/ping", "");
        assertEquals("/ping", reply().getPath());
        assertTrue(service.isHandled());
        // The first ping enqueues unique work named "pre-login-wear"; the second ping is answered
        // as well.
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("pre-login-wear").get().isEmpty());

        fromWatch("/ping", "");
        assertEquals("/ping", reply().getPath());
    }

    @Test
    public void setPermissionFetchesATokenThenSendsTheBalance() {
        fromWatch("/setPermission", "");

        final List<DataMap> accounts = dataItem("/balance").getDataMapArrayList("accounts");
        assertEquals("Everyday Checking", accounts.get(0).getString("name"));
        // Balances are strings, taken from the default user's first account.
        assertEquals("1520.75", accounts.get(0).getString("balance"));
        // Granting permission stores an OAuth token in shared preferences and sets the
        // isWearPermissionEnabled flag.
        assertNotNull(SharedPrefUtil.getStringForKey("qb_oauth_token"));
        assertTrue(SharedPrefUtil.getPreferences("isWearPermissionEnabled"));
    }

    @Test
    public void balanceAndTheUsersOwnTransactionsComeFromTheBackend() {
        final BankData.User user = new BankData.User("wear-user", "pw-wear", "Wear User", "RETAIL");
        user.transactions.add(new BankData.Transaction("SAVINGS", "Interest", "0.40", "2026-12-01"));
        user.transactions.add(new BankData.Transaction("CHECKING", "Bakery", "-7.25", "2026-12-14"));
        // A second user is added to the backend and signed in, so both the balance and the
        // transactions come from this user's data.
        final BankBackend backend = BankBackend.start();
        backend.data().add(user);
        AuthPreferences.setAuthToken(backend.data().signIn("wear-user", "pw-wear"));
        fromWatch("/setPermission", "");
        dataItem("/balance");
        // After permission and its first /balance item, Wearable is reset and the watch
        // reconnected, so the waits below cannot be met by that earlier item.
        Wearable.reset();
        Wearable.connectNode(new Node("watch-1"), CAPABILITY);

        fromWatch("/getBalance", "");
        assertEquals(2, dataItem("/balance").getDataMapArrayList("accounts").size());

        fromWatch("/getTransaction", "CHECKING");
        final List<DataMap> transactions = dataItem("/transactions").getDataMapArrayList("transactions");
        // Only the CHECKING transaction is returned, out of the user's two, because the message
        // data names the account type.
        assertEquals(1, transactions.size());
        assertEquals("Bakery", transactions.get(0).getString("description"));
    }

    @Test
    public void errorsAreAnsweredWithTheirCodes() {
        fromWatch("/getBalance", "");
        MessageEvent message = reply();
        assertEquals("/setPermission", message.getPath());
        // A balance request before any permission is answered on the /setPermission path with code
        // 9.
        assertEquals(9, code(message));

        fromWatch("/unknown", "");
        // A path the service does not handle is answered with code 6.
        assertEquals(6, code(reply()));

        AuthPreferences.setAuthToken("expired");
        fromWatch("/setPermission", "");
        message = reply();
        assertEquals("/sendError", message.getPath());
        // With an expired token, permission fails on /sendError with code 1.
        assertEquals(1, code(message));

        AuthPreferences.setLoginState(false);
        fromWatch("/getTransaction", "CHECKING");
        // After logout, a transaction request is answered with code 10.
        assertEquals(10, code(reply()));

        for (final MessageEvent each : sent()) {
            assertEquals("watch-1", each.getSourceNodeId());
        }
    }
}
