/*
 * Carries a destination list as a GET_DESTINATIONS event.
 */
package nsevents;

import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import java.util.List;

/**
 * The client's destination list.
 */
public class NSDestinationsEvent extends NSEvent {

    private final List<Destination> destinations;

    public NSDestinationsEvent(final List<Destination> destinationsX) {
        super(NSEventEnum.GET_DESTINATIONS);
        // Keeps the given list itself, not a copy, so later changes to it show through
        // getDestinations.
        destinations = destinationsX;
    }

    public List<Destination> getDestinations() {
        return destinations;
    }
}
