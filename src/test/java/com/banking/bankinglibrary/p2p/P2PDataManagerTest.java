/*
 * Tests P2PDataManager's load flow under Robolectric by driving the P2P services it starts and
 * checking three things: the order of statuses its listener hears, the request types each service
 * start carried, and the containers that end up loaded. setUp signs the test user in against a
 * freshly started backend, resets the shared routes and injected data, and builds a manager whose
 * listener records into three lists. runUntil then pumps started services until a wanted status
 * appears. Before initialize, tests mark routes unavailable, put the profile on hold or delay
 * syncing to steer the manager down its other branches.
 */
package com.banking.bankinglibrary.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;


import com.banking.backend.BankBackend;
import com.banking.backend.P2PRoutes;
import com.banking.bankinglibrary.ShellTestSupport;
import com.banking.bankinglibrary.p2p.P2PDataManager.P2PDataStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import auth.AuthPreferences;
import datastore.DataStore;
import signalers.SignalerException;

@RunWith(RobolectricTestRunner.class)
public class P2PDataManagerTest {

    /**
     * Every status the manager reports, in order; runUntil polls it for membership and tests check
     * its first entry.
     */
    private final List<P2PDataStatus> statuses = new ArrayList<>();
    /**
     * One entry per service start, holding that intent's request types as Arrays.toString prints
     * them; P2PServiceRunner fills it.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Listener outcomes as plain strings, "ok <type>" or "error <type> <errorType>", so assertions
     * compare lists of strings.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;
    private P2PDataManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        final BankBackend backend = BankBackend.start();
        // The token is set before the manager exists so that its first service start already runs
        // signed in.
        AuthPreferences.setAuthToken(backend.data().signIn("jordan", "Spring2024!"));
        // P2PRoutes and the DataStore injections are static, shared state, so they are reset here
        // to undo profile, route and injection changes an earlier test made.
        P2PRoutes.reset();
        DataStore.getInstance().getInjections().clear();
        manager = new P2PDataManager(app, new SignalerException() {
            @Override
            public void onRequestSuccess(final int requestType, final Bundle data) {
                results.add("ok " + requestType);
            }

            @Override
            public void onRequestError(final int requestType, final Bundle data, final int errorType) {
                results.add("error " + requestType + " " + errorType);
            }

            @Override
            public void onDataStatusChanged(final P2PDataStatus status) {
                statuses.add(status);
            }
        });
        // Starts from an empty cache, so initialize requests everything instead of reporting data
        // an earlier test left behind.
        manager.clearCache();
    }

    /** Runs the P2P services the manager starts until the listener hears status. */
    private void runUntil(final P2PDataStatus status) throws InterruptedException {
        // Gives up after 20 seconds; the assertion message carries the statuses and requests seen
        // so far, to show where the flow stalled.
        final long end = System.currentTimeMillis() + 20000;
        while (!statuses.contains(status)) {
            assertTrue("no " + status + " in " + statuses + " after " + requests,
                System.currentTimeMillis() < end);
            // Each pass runs every service started since the last pass and idles the main looper,
            // so a status posted from a result is visible at the next check.
            P2PServiceRunner.runStarted(app, requests);
            Thread.sleep(5);
        }
    }

    @Test
    public void initializeLoadsUserFiDataChangesAccountsAndContacts() throws Exception {
        manager.initialize();
        runUntil(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS);

        assertEquals(P2PDataStatus.LOADING_P2P_USER, statuses.get(0));
        // Four service starts; the last one carries two request types in a single intent.
        assertEquals(Arrays.asList("[1032]", "[1033]", "[1043]", "[1034, 1035]"), requests);
        assertEquals(2, manager.getAccountsContainer().activeAccountCount());
        assertEquals(1, manager.getContactsContainer().getContacts().size());
    }

    @Test
    public void userOnHoldWithMobileMitigationLoadsContactsAndTakesTheOobId() throws Exception {
        P2PRoutes.profile("jordan").status = "ON_HOLD";
        P2PRoutes.profile("jordan").mitigationOptions.add("MOBILE");
        // The injected value is the raw text the OOB auth lookup reads; the test expects the id
        // A1B2 to be parsed out of it.
        DataStore.getInstance().getInjections().put("p2p_oob_auth", "oobAuthId='A1B2'");

        manager.initialize();
        runUntil(P2PDataStatus.ON_HOLD_MOBILE_P2P_USER);

        // On hold, the final start carries only 1035 instead of the pair 1034 and 1035.
        assertEquals(Arrays.asList("[1032]", "[1033]", "[1035]"), requests);
        assertTrue(statuses.contains(P2PDataStatus.ON_HOLD_MOBILE_P2P_USER_LOAD_CONTACTS));
        assertEquals("A1B2", manager.getUserContainer().getOOBTrnxId());
    }

    @Test
    public void staleDataChangesAreRetriedThenTheContainersLoad() throws Exception {
        // A 60-second sync delay, together with contacts modified just now, keeps the data changes
        // stale, so the manager re-requests 1043 until retryCount reaches 3 and then loads the
        // containers anyway.
        P2PRoutes.syncDelayMillis = 60000;
        P2PRoutes.profile("jordan").contactsModified = System.currentTimeMillis();

        manager.initialize();
        runUntil(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS);

        assertEquals(3, manager.retryCount);
        assertEquals(3, Collections.frequency(requests, "[1043]"));
        assertEquals("[1034, 1035]", requests.get(requests.size() - 1));
    }

    @Test
    public void failedRequestsEndInAStatus() throws Exception {
        // Data changes that keep failing give up the retries; the containers load all the same.
        P2PRoutes.UNAVAILABLE.add("datachanges");
        manager.initialize();
        runUntil(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS);
        // One 1043 start only, so a failing data-changes request is not retried the way stale data
        // is.
        assertEquals(Arrays.asList("[1032]", "[1033]", "[1043]", "[1034, 1035]"), requests);

        // A failed user request reaches the listener, and the user is then judged invalid.
        P2PRoutes.UNAVAILABLE.add("user");
        // resetData(false) does not reload, so initialize has to be called again to restart the
        // flow.
        manager.resetData(false);
        manager.initialize();
        runUntil(P2PDataStatus.INVALID_P2P_USER);
        // The unavailable user route reaches the listener as request type 1032 with errorType 503.
        assertTrue(results.contains("error 1032 503"));

        // Once the user service is back, a reset with reload loads the user again.
        P2PRoutes.UNAVAILABLE.remove("user");
        // Cleared so that runUntil waits for a fresh VALID status rather than the one from the
        // first stage.
        statuses.clear();
        manager.resetData(true);
        runUntil(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS);
    }

    @Test
    public void resetDataWithReloadClearsStopsAndReloadsTheUser() throws Exception {
        manager.initialize();
        runUntil(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS);
        statuses.clear();
        requests.clear();

        manager.resetData(true);
        // A reload first stops the running service, which Robolectric records as a stopped
        // service.
        assertNotNull(shadowOf(app).getNextStoppedService());
        runUntil(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS);

        // A reload opens with 1056 in place of 1032, then repeats the normal sequence, and clears
        // the reloading flag when it is done.
        assertEquals(Arrays.asList("[1056]", "[1033]", "[1043]", "[1034, 1035]"), requests);
        assertFalse(manager.reloading);
    }

    @Test
    public void clearCacheHandsOnQueuedResultsAndDropsTheContainers() throws Exception {
        manager.initialize();
        runUntil(P2PDataStatus.VALID_P2P_ACCOUNTS_AND_CONTACTS);

        // While paused, a result waits in the queue.
        manager.pause();
        manager.makeRequest(new int[] {1035}, new Bundle[] {null});
        ShellTestSupport.waitFor(() -> {
            P2PServiceRunner.runStarted(app, requests);
            return !DataStore.getInstance().getMessageQueue().isEmpty();
        });
        // Emptied so that only what the clear delivers is left to assert.
        results.clear();

        manager.requestClearOnExit();
        // The clear hands the queued 1035 result to the listener, then drops the user and contacts
        // containers and empties the queue.
        manager.handleClearOnExit();

        assertEquals(Collections.singletonList("ok 1035"), results);
        assertNull(manager.getUserContainer());
        assertNull(manager.getContactsContainer());
        assertTrue(DataStore.getInstance().getMessageQueue().isEmpty());
    }

    @Test
    public void stateSurvivesSaveAndRestore() {
        // These fields are set directly, which the shared package allows, so that all four flags
        // go through saveState.
        manager.retryCount = 2;
        manager.hasError = true;
        manager.reloading = true;
        manager.requestClearOnExit();
        final Bundle state = new Bundle();
        manager.saveState(state);

        // No listener is passed, since this test only uses restoreState.
        final P2PDataManager restored = new P2PDataManager(app, null);
        restored.restoreState(state);

        assertEquals(2, restored.retryCount);
        assertTrue(restored.hasError && restored.reloading && restored.doClearOnExit);
    }
}
