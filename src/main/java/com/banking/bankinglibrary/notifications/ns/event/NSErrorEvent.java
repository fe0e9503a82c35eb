package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

/**
 * A request the notification service refused (with its HTTP status) or could not be reached for
 * (status 0).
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

    @Override
    public String toString() {
        return "NSErrorEvent " + eventType + " " + statusCode + " " + message;
    }
}
