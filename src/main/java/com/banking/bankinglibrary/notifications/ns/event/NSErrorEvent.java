package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * A request the notification service refused or could not be reached for.
 */
public class NSErrorEvent {

    private final NSEventEnum eventType;
    private final int statusCode;
    private final String message;

    public NSErrorEvent(final NSEventEnum eventTypeX, final int statusCodeX, final String messageX) {
        eventType = eventTypeX;
        statusCode = statusCodeX;
        message = messageX;
    }

    public NSEventEnum getEventType() {
        return eventType;
    }

    /** The HTTP status, or 0 when the service could not be reached. */
    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "NSErrorEvent " + eventType + " " + statusCode + " " + message;
    }
}
