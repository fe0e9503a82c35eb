package com.banking.bankinglibrary.notifications.ns;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps this device registered with the notification service: runs the sync tasks, holds the
 * client's destination list while they run, and remembers this device's destination id.
 */
public class NSCoordinator {

    /** The kinds of sync a task does. */
    public enum NSEnum {
        UPDATE
    }

    private static final String PREFS = "ns_coordinator";
    private static final String KEY_DESTINATION_ID = "destination_id";

    private final Context context;
    private List<Destination> destinations;
    private Exception lastError;
    private NSErrorEvent lastErrorEvent;

    public NSCoordinator(final Context contextX) {
        context = contextX.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Registers this device's token with the notification service and tracks the sync. Blocks
     * until the task ends; returns true when the sync was tracked, else the error is in
     * getLastError or getLastErrorEvent.
     */
    public boolean syncDestination(final String clientId, final String deviceToken) {
        lastError = null;
        lastErrorEvent = null;
        final NSDestinationSyncTask task = new NSDestinationSyncTask(clientId, deviceToken,
            System.currentTimeMillis(), prefs().getString(KEY_DESTINATION_ID, "ID_NOT_SET"), this);
        task.resolveState();
        while ((0 != task.state) && (99 != task.state)) {
            task.execute();
        }
        if (0 == task.state) {
            saveDestination(task.destination);
        }
        return 0 == task.state;
    }

    public synchronized void setDestinations(final List<Destination> destinationsX) {
        destinations = new ArrayList<>(destinationsX);
    }

    public synchronized boolean hasDestinations() {
        return destinations != null;
    }

    public synchronized List<Destination> getDestinations() {
        return destinations != null ? new ArrayList<>(destinations) : new ArrayList<Destination>();
    }

    /** Remembers the destination as this device's, so the next sync finds it by id. */
    public void saveDestination(final Destination destinationX) {
        prefs().edit().putString(KEY_DESTINATION_ID, destinationX.getId()).apply();
    }

    public Exception getLastError() {
        return lastError;
    }

    public NSErrorEvent getLastErrorEvent() {
        return lastErrorEvent;
    }

    void onSyncError(final NSEnum syncType, final NSEventEnum eventType, final Exception e) {
        Utils.logDebug("NSCoordinator", syncType + " " + eventType + " failed: " + e);
        lastError = e;
    }

    void onSyncErrorEvent(final NSEnum syncType, final NSErrorEvent errorEvent) {
        Utils.logDebug("NSCoordinator", syncType + " " + errorEvent);
        lastErrorEvent = errorEvent;
    }

    public static String getAppVersion() {
        final Context ctx = Utils.getAppContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        }
        catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
