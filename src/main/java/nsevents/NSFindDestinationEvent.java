/*
 * Wraps FindDestinationRequest's result as a FIND_DESTINATION event.
 */
package nsevents;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * The destination a search found, or null.
 */
public class NSFindDestinationEvent extends NSEvent {

    private final Destination destination;

    public NSFindDestinationEvent(final Destination destinationX) {
        super(NSEventEnum.FIND_DESTINATION);
        destination = destinationX;
    }

    /**
     * Null when neither the id nor the device token matched, so callers must check.
     */
    public Destination getDestination() {
        return destination;
    }
}
