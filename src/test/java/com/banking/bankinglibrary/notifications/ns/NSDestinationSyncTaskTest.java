package com.banking.bankinglibrary.notifications.ns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;


import com.banking.backend.BankBackend;
import com.banking.backend.NotificationRoutes;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NSDestinationSyncTaskTest {

    private NSCoordinator coordinator;

    @Before
    public void setUp() {
        BankBackend.start();
        // Routes are reset after the backend starts so destination and sync counts begin empty in
        // every test.
        NotificationRoutes.reset();
        coordinator = new NSCoordinator(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withNoDestinationTheDeviceIsCreatedAndTracked() {
        assertTrue(coordinator.syncDestination("client-1", "token-A"));

        final List<JsonObject> destinations = NotificationRoutes.destinations("client-1");
        assertEquals(1, destinations.size());
        assertEquals("token-A", destinations.get(0).get("deviceToken").getAsString());
        assertEquals("ANDROID", destinations.get(0).get("platform").getAsString());
        // A new destination also records the app version, here 1.0, besides the token and
        // platform.
        assertEquals("1.0", destinations.get(0).get("appVersion").getAsString());
        final JsonObject sync = NotificationRoutes.syncs().get(0);
        // The sync record points at the id the server gave the new destination and marks it newly
        // created.
        assertEquals(destinations.get(0).get("id"), sync.get("destinationId"));
        assertTrue(sync.get("newlyCreated").getAsBoolean());
    }

    @Test
    public void aChangedTokenAndPlatformAreUpdated() {
        final JsonObject old = new JsonObject();
        old.addProperty("id", "dest-9");
        old.addProperty("deviceToken", "token-old");
        old.addProperty("platform", "IOS");
        old.addProperty("osVersion", "16");
        // The same JsonObject is stored on the server and saved in the coordinator as a
        // Destination, so the assertions below read the server's stored object after the update.
        NotificationRoutes.destinations("client-1").add(old);
        coordinator.saveDestination(new com.google.gson.Gson().fromJson(old, Destination.class));

        assertTrue(coordinator.syncDestination("client-1", "token-new"));

        // The update rewrites token, platform and OS version in place instead of adding a second
        // destination, and its sync is not marked newly created.
        assertEquals(1, NotificationRoutes.destinations("client-1").size());
        assertEquals("token-new", old.get("deviceToken").getAsString());
        assertEquals("ANDROID", old.get("platform").getAsString());
        assertEquals(Build.VERSION.RELEASE, old.get("osVersion").getAsString());
        assertFalse(NotificationRoutes.syncs().get(0).get("newlyCreated").getAsBoolean());
    }

    @Test
    public void anUpToDateDestinationIsOnlyTracked() {
        assertTrue(coordinator.syncDestination("client-1", "token-A"));
        // A second coordinator on the same application, given the same token, adds no destination;
        // only a second sync record appears, not newly created.
        assertTrue(new NSCoordinator(RuntimeEnvironment.getApplication())
            .syncDestination("client-1", "token-A"));

        assertEquals(1, NotificationRoutes.destinations("client-1").size());
        assertEquals(2, NotificationRoutes.syncs().size());
        assertFalse(NotificationRoutes.syncs().get(1).get("newlyCreated").getAsBoolean());
    }

    @Test
    public void aMissingDeviceTokenEndsInNoDeviceToken() {
        assertTrue(coordinator.syncDestination("client-1", "token-A"));

        final NSCoordinator next = new NSCoordinator(RuntimeEnvironment.getApplication());
        // An empty token makes the sync fail with NO_DEVICE_TOKEN and records no sync, so only the
        // first one remains.
        assertFalse(next.syncDestination("client-1", ""));

        assertEquals(NSProcessException.ErrorEnum.NO_DEVICE_TOKEN,
            ((NSProcessException) next.getLastError()).getError());
        assertEquals(1, NotificationRoutes.syncs().size());
    }
}
