/*
 * Registers or repairs this device's notification destination and then records the sync, moving
 * one network request at a time through the numbered states. execute() submits the request for the
 * current state and then blocks on this object's monitor. onEvent or onErrorEvent run under the
 * same lock, set the next state and call notifyAll, so each execute() call performs exactly one
 * step. resolveState() picks the entry state from whether the coordinator already holds
 * destinations. The destination and newlyCreated fields carry results from the find, create and
 * update steps into the final tracking request.
 */
package com.banking.bankinglibrary.notifications.ns;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.notifications.ns.event.NSErrorEvent;
import com.banking.bankinglibrary.notifications.ns.exception.NSProcessException;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.utils.Utils;
import com.intuit.security.SecureVaultException;

import java.net.UnknownHostException;

import nsevents.NSDestinationsEvent;
import nsevents.NSEvent;
import nsevents.NSFindDestinationEvent;
import nsrequests.FindDestinationRequest;
import nsrequests.SavingDialog;

/**
 * Drives one destination sync as numbered states: 1 load the destination list, 2 find this
 * device's destination, 3 create one, 4 reload the list after a create, 5 find the created
 * destination, 6 update it, 7 track the sync, 0 done, 99 abort. execute() submits the request for
 * the current state and waits; the callbacks set the next state and wake it.
 */
public class NSDestinationSyncTask
    extends NSTask {

    /**
     * Null until a find step sets it, either as found or after prepareDestination. States 6 and 7
     * read it.
     */
    public Destination destination;
    /**
     * Set when the create response arrives and cleared after a successful update, then sent with
     * the tracking request.
     */
    public boolean newlyCreated;
    public final String clientId;
    public final String deviceToken;
    public final long syncTimestamp;
    /**
     * The value "ID_NOT_SET" means no id is known, which selects a separate branch when a find
     * result is matched in state 2.
     */
    public final String destinationId;

    /**
     * Constructor
     *
     * @param clientIdX - The GW session client id.
     * @param deviceTokenX - Device token of this device.
     * @param syncTimestampX - Timestamp passed with the tracking request.
     * @param destinationIdX - The destination id to find, or "ID_NOT_SET" if none is known.
     * @param coordinatorX - The NS coordinator.
     */
    public NSDestinationSyncTask(final String clientIdX,
            final String deviceTokenX,
            final long syncTimestampX,
            final String destinationIdX,
            final NSCoordinator coordinatorX) {

        // The callbacks read the coordinator through coordinatorRef and abort with state 99
        // whenever it yields null.
        super(coordinatorX);

        clientId = clientIdX;
        deviceToken = deviceTokenX;
        syncTimestamp = syncTimestampX;
        destinationId = destinationIdX;

        // Starting from null means state 7 reports NO_DESTINATION_FOUND unless a find step has
        // stored a destination.
        destination = null;
        newlyCreated = false;
    }

    /**
     * Synchronized with execute(), so this can only run while execute() is inside wait() or has
     * returned. Every branch sets state before the final notifyAll.
     */
    @Override
    synchronized public void onEvent(final NSEvent eventX) {

        eventX.toString();

        switch (eventX.getEventType()) {

            // This response answers state 1 or state 4. State 1 moves on to find the known
            // destination (2). Any other state means the reload after a create, so it moves on to
            // locate the new destination (5).
            case GET_DESTINATIONS:
                final NSDestinationsEvent response =
                    (NSDestinationsEvent) eventX;
                final NSCoordinator coord = coordinatorRef.get();
                if (null != coord) {
                    coord.setDestinations(response.getDestinations());

                    if (1 == state) {
                        state = 2;
                    }
                    else {
                        // Post after create
                        state = 5;
                    }
                }
                else {
                    // abort
                    state = 99;
                }
                break;

            case FIND_DESTINATION:

                final Destination destinationFound =
                    ((NSFindDestinationEvent) eventX).getDestination();

                // State 2 matches the result against the stored id and this device token in three
                // cases: the id matches, no id is known, or the id differs.
                if (2 == state) {
                    // We are looking for destination, either by ID or by DeviceToken.
                    if (null == destinationFound) {
                        // Nothing registered yet, so a destination is created next.
                        state = 3;
                    }
                    else { // found a destination

                        // For example, stored id "abc" matches a found destination with a
                        // different token, so the token is replaced and the destination is updated
                        // (6). With the same token it goes straight to tracking (7).
                        if (destinationId.equals(destinationFound.getId())) {
                            if (!deviceToken.equals(destinationFound.getDeviceToken())) {
                                try {
                                    destination = prepareDestination(destinationFound, deviceToken);
                                    state = 6;
                                }
                                catch (final NSProcessException e) {
                                    // prepareDestination throws only for an empty device token,
                                    // which aborts the sync.
                                    reportError(getSyncType(),
                                            NSEventEnum.FIND_DESTINATION, e);
                                    state = 99;
                                }
                            }
                            else {
                                destination = destinationFound;
                                state = 7;
                            }
                        }
                        else if ("ID_NOT_SET"
                            .equals(destinationId)) {
                            // We did not have an id but found a destination with this device token
                            if (deviceToken.equals(destinationFound.getDeviceToken())) {
                                destination = destinationFound;
                                state = 7;
                            }
                            else {
                                try {
                                    destination = prepareDestination(destinationFound, deviceToken);
                                    state = 6;
                                }
                                catch (final NSProcessException e) {
                                    reportError(getSyncType(),
                                            NSEventEnum.FIND_DESTINATION, e);
                                    state = 99;
                                }
                            }
                        }
                        else {
                            // The found destination has a different id from the stored one. It is
                            // kept as-is when its token matches, and otherwise re-pointed to this
                            // token and updated.
                            if (deviceToken.equals(destinationFound.getDeviceToken())) {
                                destination = destinationFound;
                                state = 7;
                            }
                            else {
                                // Found a destination without this device token.
                                try {
                                    destination = prepareDestination(destinationFound, deviceToken);
                                    state = 6;
                                }
                                catch (final NSProcessException e) {
                                    reportError(getSyncType(),
                                            NSEventEnum.FIND_DESTINATION, e);
                                    state = 99;
                                }
                            }
                        }
                    }
                }
                else if (null != destinationFound) {
                    destinationFound.getId();
                    // Outside state 2 this is the lookup after a create (state 5). The found
                    // destination is tracked without an update.
                    destination = destinationFound;
                    state = 7;
                }
                else {
                    // The lookup after a create returned nothing, so the sync aborts with an
                    // error.
                    final NSProcessException npe =
                        new NSProcessException(NSProcessException.ErrorEnum.NO_DESTINATION_FOUND,
                            "Could not find newly created destination in NS destination list.");
                    reportError(getSyncType(), NSEventEnum.FIND_DESTINATION, npe);
                    state = 99;
                }
                break;

            case CREATE_DESTINATION:

                // The create response itself is not read. The list is reloaded (4) so that the new
                // destination can then be found by its token.
                newlyCreated = true;
                state = 4;
                break;

            case UPDATE_DESTINATION:

                // After an update the prepared destination is saved to the coordinator, if one is
                // still reachable. Tracking then follows with newlyCreated cleared.
                if (null != destination) {
                    final NSCoordinator nsCoord = coordinatorRef.get();
                    if (null != nsCoord) {
                        nsCoord.saveDestination(destination);
                    }
                    newlyCreated = false;

                    state = 7;
                }
                else {
                    // abort
                    state = 99;
                }
                break;

            case SYNC_TRACKING:

                // The sync was tracked: done.
                state = 0;
                break;

            // Any unexpected event type aborts.
            default:
                state = 99;
                break;
        }

        // Wakes execute(), whose loop exits because state now differs from the state it submitted.
        notifyAll();
    }

    /**
     * Any error response aborts the sync, whatever the current state.
     */
    @Override
    synchronized public void onErrorEvent(
            final NSErrorEvent errorEventX) {

        errorEventX.toString();

        reportErrorEvent(getSyncType(), errorEventX);
        state = 99;
        notifyAll();
    }

    @Override
    public NSCoordinator.NSEnum getSyncType() {

        // Every error this task reports is tagged with the UPDATE sync type.
        return NSCoordinator.NSEnum.UPDATE;
    }

    @Override
    synchronized public void execute() {

        // Snapshot for the wait loop, so spurious wakeups keep waiting. If submitRequest delivers
        // the callback synchronously on this thread, the lock is reentrant, state already differs
        // and no wait happens.
        final int submittedState = state;
        switch (state) {

            case 1: // Load the destination list
                // Fall through

            case 4: // Reload the destination list after a create
                try {
                    // Failures while building the request (vault, host lookup, gateway security)
                    // abort at once without waiting.
                    submitRequest(buildGetDestinationsRequest(getContext(), clientId));
                }
                catch (final SecureVaultException | UnknownHostException | GWSecurityException e) {
                    reportError(getSyncType(), NSEventEnum.GET_DESTINATIONS, e);
                    state = 99;
                }
                break;

            case 2: // Find the previously registered destination
                // Answered by a FIND_DESTINATION event handled in the state 2 branch of onEvent.
                submitRequest(new FindDestinationRequest(destinationId, deviceToken, this));
                break;

            case 3: // create destination
                try {
                    submitRequest(buildCreateDestinationRequest(getContext(), clientId, deviceToken));
                }
                catch (final SecureVaultException | UnknownHostException | GWSecurityException e) {
                    reportError(getSyncType(), NSEventEnum.CREATE_DESTINATION, e);
                    state = 99;
                }
                break;

            case 5: // Find the newly created destination by its device token
                // The created destination's id is not known here, so "ID_NOT_SET" makes the lookup
                // match by device token only.
                submitRequest(new FindDestinationRequest("ID_NOT_SET", deviceToken, this));
                break;

            case 6: // update the destination
                try {
                    // The destination here was prepared in state 2 with this device token.
                    submitRequest(buildUpdateDestinationRequest(getContext(), clientId, destination));
                }
                catch (final SecureVaultException | UnknownHostException | GWSecurityException e) {
                    reportError(getSyncType(), NSEventEnum.UPDATE_DESTINATION, e);
                    state = 99;
                }
                break;

            case 7: // Track the sync

                if (null != destination) {

                    // Answered by SYNC_TRACKING, which ends the task with state 0.
                    submitRequest(new SavingDialog(destination.getId(), syncTimestamp, newlyCreated,
                        this));
                }
                else {
                    final NSProcessException npe =
                        new NSProcessException(
                            NSProcessException.ErrorEnum.NO_DESTINATION_FOUND,
                            "Destination is null.");
                    reportError(getSyncType(), NSEventEnum.SYNC_TRACKING, npe);

                    state = 99;
                }
                break;

            default:
                break;
        }

        // States 0 and 99 return at once, whether they were set before the call or by a failed
        // request build above.
        if ((99 != state) && (0 != state)) {
            // Wait until a callback has handled the response.
            try {
                while (submittedState == state) {
                    wait();
                }
            }
            catch (final InterruptedException e) {
                // Restores the interrupt flag for callers and aborts, because no response will be
                // awaited.
                Thread.currentThread().interrupt();
                state = 99;
            }
        }
    }

    @Override
    public void resolveState() {

        // Without cached destinations the list is loaded first (state 1); with them the search
        // starts directly (state 2). A missing coordinator aborts.
        final NSCoordinator coord = coordinatorRef.get();
        if (null != coord) {
            if (!coord.hasDestinations()) {
                // Load the destination list first
                state = 1;
            }
            else {
                // Find the previously registered destination if any
                state = 2;
            }
        }
        else {
            state = 99;
        }
    }

    /**
     * Modifies and returns the same object, and requires a non-empty token. Platform, app version
     * and OS version are rewritten only when the platform differs, case-insensitively, from this
     * app's platform string; otherwise only the token changes.
     */
    public final Destination prepareDestination(
            final Destination destinationX,
            final String deviceTokenX)
        throws NSProcessException {

        if (TextUtils.isEmpty(deviceTokenX)) {
            // Can not update a destination without a device token
            throw new NSProcessException(NSProcessException.ErrorEnum.NO_DEVICE_TOKEN,
                "Can not update a destination without a device token");
        }

        destinationX.setDeviceToken(deviceTokenX);
        if (!destinationX.getPlatform().equalsIgnoreCase(
                Utils.getString(R.string.ns_platform_string))) {
            destinationX.setPlatform(Utils.getString(R.string.ns_platform_string));
            destinationX.setAppVersion(NSCoordinator.getAppVersion());
            destinationX.setOsVersion(NSCoordinator.getOsVersion());
        }

        return destinationX;
    }
}
