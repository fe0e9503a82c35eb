package com.banking.bankinglibrary.components.errorhandler;

/**
 * An error to show: its message and what closing it means.
 */
public class ErrorStatus implements java.io.Serializable {
    private final String message;
    private final Action action;

    public ErrorStatus(String message, Action action) {
        this.message = message;
        this.action = action;
    }

    public String getMessage() {
        return message;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        BACK,
        DISMISS
    }
}
