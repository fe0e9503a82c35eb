/*
 * Unchecked exception with a message and cause, plus an ErrorType naming invalid URL, connection
 * or parsing failure.
 */
package com.zenrolix;

public class SdkException extends RuntimeException {

    public final ErrorType errorType;

    public enum ErrorType {
        INVALID_URL,
        CONNECTION_ERROR,
        PARSING_ERROR
    }


    public SdkException(ErrorType errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }
}
