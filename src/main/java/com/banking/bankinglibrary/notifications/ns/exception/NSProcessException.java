package com.banking.bankinglibrary.notifications.ns.exception;

/**
 * A destination sync that cannot go on, with the reason.
 */
public class NSProcessException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Why the sync stopped. */
    public enum ErrorEnum {
        NO_DESTINATION_FOUND, NO_DEVICE_TOKEN
    }

    private final ErrorEnum error;

    public NSProcessException(final ErrorEnum errorX, final String message) {
        super(message);
        error = errorX;
    }

    public ErrorEnum getError() {
        return error;
    }
}
