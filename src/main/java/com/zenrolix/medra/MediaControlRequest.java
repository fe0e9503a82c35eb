package com.zenrolix.medra;

import com.google.gson.annotations.SerializedName;

/**
 * A command for the visitor's leg of a conference call (mute, unmute, ...).
 */
public class MediaControlRequest {
    @SerializedName("command")
    private final String command;

    public MediaControlRequest(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
