// Stand-in for Twilio Voice (its native library cannot load under Robolectric): calls connect at once and keep their mute state.
package com.twilio.voice;

public class CallException extends Exception {
    private final int errorCode;

    public CallException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
