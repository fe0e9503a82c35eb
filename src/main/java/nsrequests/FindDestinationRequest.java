package nsrequests;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSCoordinator;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.banking.bankinglibrary.notifications.ns.NSTask;

import nsevents.NSEvent;
import nsevents.NSFindDestinationEvent;

/**
 * Looks a destination up in the coordinator's loaded list: by id when one is known, else (or when
 * the id is not there) by device token. Finds null when neither matches.
 */
public class FindDestinationRequest extends NSRequest {

    private final String destinationId;
    private final String deviceToken;

    public FindDestinationRequest(final String destinationIdX, final String deviceTokenX,
            final NSTask listenerX) {
        super(NSEventEnum.FIND_DESTINATION, listenerX);
        destinationId = destinationIdX;
        deviceToken = deviceTokenX;
    }

    @Override
    protected NSEvent perform() {
        final NSCoordinator coordinator = getListener().coordinatorRef.get();
        Destination byToken = null;
        if (coordinator != null && coordinator.hasDestinations()) {
            for (final Destination destination : coordinator.getDestinations()) {
                if (destination.getId().equals(destinationId)) {
                    return new NSFindDestinationEvent(destination);
                }
                if (byToken == null && destination.getDeviceToken() != null
                        && destination.getDeviceToken().equals(deviceToken)) {
                    byToken = destination;
                }
            }
        }
        return new NSFindDestinationEvent(byToken);
    }
}
