/*
 * Posts one sync-tracking record to the notification service; NSRequest.run calls perform on a
 * worker thread and reports the outcome to the task.
 */
package nsrequests;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.NSTask;
import com.google.gson.JsonObject;

import java.io.IOException;

import nsevents.NSEvent;

/**
 * The sync-tracking request: tells the notification service that this destination was synced at
 * the given time, and whether it was just created.
 */
public class SavingDialog extends NSRequest {

    private final String destinationId;
    private final long syncTimestamp;
    private final boolean newlyCreated;

    public SavingDialog(final String destinationIdX, final long syncTimestampX,
            final boolean newlyCreatedX, final NSTask listenerX) {
        super(NSEventEnum.SYNC_TRACKING, listenerX);
        destinationId = destinationIdX;
        syncTimestamp = syncTimestampX;
        newlyCreated = newlyCreatedX;
    }

    @Override
    protected NSEvent perform() throws IOException {
        final JsonObject body = new JsonObject();
        body.addProperty("destinationId", destinationId);
        body.addProperty("syncTimestamp", syncTimestamp);
        body.addProperty("newlyCreated", newlyCreated);
        // Only success matters here: a non-2xx status throws StatusException, which run turns into
        // an error event with that status, and other I/O failures give status 0.
        call("POST", "ns/synctracking", body);
        return new NSEvent(NSEventEnum.SYNC_TRACKING);
    }
}
