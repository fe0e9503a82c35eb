/*
 * Unchecked exception that carries an ErrorCause alongside its message. toString prints both, for
 * example "MedraException:denied, cause: PERMISSIONS_DENIED".
 */
package com.zenrolix;

public class MedraException extends RuntimeException {

    /**
     * Public field separate from Throwable.getCause, which stays null because super receives only
     * the message.
     */
    public final ErrorCause cause;

    public MedraException(String message, ErrorCause cause) {
        super(message);
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "MedraException:" + getMessage() + ", cause: " + cause.toString();
    }

    public enum ErrorCause {
        PERMISSIONS_DENIED,
        INTERNAL_ERROR,
        INVALID_INPUT,
        NETWORK_TIMEOUT
    }
}
