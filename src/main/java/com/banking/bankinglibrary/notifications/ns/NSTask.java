/*
 * Base for the notification-service sync tasks. Subclasses supply the state machine, and this
 * class supplies the request builders and the error forwarding. Requests run on a thread pool
 * shared by all tasks. Each builder returns an NSRequest bound to this task, whose perform issues
 * call with a method and path and builds the NSEvent it returns. The coordinator is held weakly,
 * so context lookups and error reports do nothing once it has been collected.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.content.Context;
import android.net.Uri;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.intuit.security.SecureVaultException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nsevents.NSDestinationsEvent;
import nsevents.NSEvent;
import nsrequests.NSRequest;

/**
 * A job the NSCoordinator runs against the notification service, one numbered state at a time:
 * resolveState picks the first state, each execute submits the state's request, and the
 * request's answer (onEvent or onErrorEvent, on the request thread) sets the next state. 0 is
 * done, 99 aborted.
 */
public abstract class NSTask {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so requests from concurrent
     * tasks do not queue behind each other.
     */
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool();

    /**
     * Public so NSCoordinator.syncDestination can loop on it: execute is repeated until the state
     * reaches 0, after which the destination is saved, or 99.
     */
    public int state;
    /**
     * Weak so a pending task does not keep the coordinator alive. Each use in this class checks
     * for null first.
     */
    public final WeakReference<NSCoordinator> coordinatorRef;

    protected NSTask(final NSCoordinator coordinatorX) {
        coordinatorRef = new WeakReference<>(coordinatorX);
    }

    public abstract void onEvent(NSEvent eventX);

    public abstract void onErrorEvent(NSErrorEvent errorEventX);

    public abstract NSCoordinator.NSEnum getSyncType();

    public abstract void execute();

    public abstract void resolveState();

    /** Runs the request on a worker thread, so its answer can wake the waiting execute(). */
    public void submitRequest(final NSRequest requestX) {
        REQUESTS.execute(requestX);
    }

    /**
     * Returns null once the coordinator has been collected; otherwise returns the application
     * context the coordinator kept.
     */
    public Context getContext() {
        final NSCoordinator coord = coordinatorRef.get();
        return coord != null ? coord.getContext() : null;
    }

    public NSRequest buildGetDestinationsRequest(final Context contextX, final String clientIdX)
        throws SecureVaultException, UnknownHostException, GWSecurityException {

        // Uri.encode percent-encodes the client id, so for example "a b&c" becomes "a%20b%26c" and
        // cannot split the query string.
        final String path = "ns/destinations?clientId=" + Uri.encode(clientIdX);
        return new NSRequest(NSEventEnum.GET_DESTINATIONS, this) {
            @Override
            protected NSEvent perform() throws IOException {
                // Reads the array under the "destinations" key of the response object.
                // NSDestinationsEvent receives it as a fixed-size list view of that array.
                final Destination[] list =
                    GSON.fromJson(call("GET", path, null).get("destinations"), Destination[].class);
                return new NSDestinationsEvent(Arrays.asList(list));
            }
        };
    }

    public NSRequest buildCreateDestinationRequest(final Context contextX, final String clientIdX,
            final String deviceTokenX)
        throws SecureVaultException, UnknownHostException, GWSecurityException {

        // The create body takes the platform from a string resource and the versions from the
        // running app and OS, so each registration reports the current install.
        final JsonObject body = new JsonObject();
        body.addProperty("clientId", clientIdX);
        body.addProperty("deviceToken", deviceTokenX);
        body.addProperty("platform", Utils.getString(R.string.ns_platform_string));
        body.addProperty("appVersion", NSCoordinator.getAppVersion());
        body.addProperty("osVersion", NSCoordinator.getOsVersion());
        // The event returned by sending carries only its type, so onEvent learns which request
        // succeeded but gets nothing from the reply body.
        return sending("POST", body, NSEventEnum.CREATE_DESTINATION);
    }

    public NSRequest buildUpdateDestinationRequest(final Context contextX, final String clientIdX,
            final Destination destinationX)
        throws SecureVaultException, UnknownHostException, GWSecurityException {

        // Default Gson writes each non-null Destination field, including id, token, platform and
        // versions; clientId is then added to that object.
        final JsonObject body = new Gson().toJsonTree(destinationX).getAsJsonObject();
        body.addProperty("clientId", clientIdX);
        return sending("PUT", body, NSEventEnum.UPDATE_DESTINATION);
    }

    private NSRequest sending(final String method, final JsonObject body,
            final NSEventEnum eventType) {
        return new NSRequest(eventType, this) {
            @Override
            protected NSEvent perform() throws IOException {
                // Create and update share the ns/destinations path and differ only in method and
                // body.
                call(method, "ns/destinations", body);
                return new NSEvent(eventType);
            }
        };
    }

    /**
     * Forwards to the coordinator, which logs the failure and keeps it for getLastError. The
     * report is dropped if the coordinator is gone.
     */
    public void reportError(final NSCoordinator.NSEnum syncTypeX, final NSEventEnum eventTypeX,
            final Exception exceptionX) {
        final NSCoordinator coord = coordinatorRef.get();
        if (coord != null) {
            coord.onSyncError(syncTypeX, eventTypeX, exceptionX);
        }
    }

    /**
     * Forwards to the coordinator, which logs the event and keeps it for getLastErrorEvent. The
     * report is dropped if the coordinator is gone.
     */
    public void reportErrorEvent(final NSCoordinator.NSEnum syncTypeX,
            final NSErrorEvent errorEventX) {
        final NSCoordinator coord = coordinatorRef.get();
        if (coord != null) {
            coord.onSyncErrorEvent(syncTypeX, errorEventX);
        }
    }
}
