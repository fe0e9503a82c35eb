/*
 * An unchecked exception tagged with a Cause, plus a factory that turns any Throwable into one.
 */
package com.zenrolix.androidsdk;

/**
 * The error every SDK call reports, with the reason in {@link #cause}.
 */
public class GliaException extends RuntimeException {
    public final Cause cause;

    public enum Cause {
        INVALID_INPUT,
        INVALID_LOCALE,
        INTERNAL_ERROR,
        NOT_MAIN_THREAD,
        NETWORK_TIMEOUT,
        AUTHENTICATION_ERROR,
        FORBIDDEN,
        ALREADY_QUEUED,
        QUEUE_CLOSED,
        QUEUE_FULL,
        FILE_TOO_LARGE,
        FILE_FORMAT_UNSUPPORTED,
        FILE_UPLOAD_FORBIDDEN,
        FILE_UNAVAILABLE,
        PERMISSIONS_DENIED
    }

    public GliaException(String message, Cause cause) {
        super(message);
        this.cause = cause;
    }

    /**
     * An existing GliaException is returned unchanged, and a SocketTimeoutException becomes
     * NETWORK_TIMEOUT with its message. Anything else, null included, becomes INTERNAL_ERROR with
     * the original chained as its cause, so a null input gives a null message and no cause.
     */
    public static GliaException from(Throwable throwable) {
        if (throwable instanceof GliaException) {
            return (GliaException) throwable;
        }
        if (throwable instanceof java.net.SocketTimeoutException) {
            return new GliaException(throwable.getMessage(), Cause.NETWORK_TIMEOUT);
        }
        GliaException exception = new GliaException(throwable == null ? null : throwable.getMessage(), Cause.INTERNAL_ERROR);
        exception.initCause(throwable);
        return exception;
    }

    /**
     * Puts the Cause next to the message, which the default Throwable toString does not show.
     */
    @Override
    public String toString() {
        return "GliaException{cause=" + cause + ", message=" + getMessage() + "}";
    }
}
