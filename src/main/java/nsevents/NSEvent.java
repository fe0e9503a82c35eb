/*
 * Base event that tags a notification-service answer with its type; subclasses add the payload.
 */
package nsevents;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * A successful answer of the notification service.
 */
public class NSEvent {

    private final NSEventEnum eventType;

    public NSEvent(final NSEventEnum eventTypeX) {
        eventType = eventTypeX;
    }

    public NSEventEnum getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        // For example, "NSEvent SYNC_TRACKING"; the subclasses shown don't override this.
        return "NSEvent " + eventType;
    }
}
