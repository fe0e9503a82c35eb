package com.zenrolix.androidsdk.screensharing;

import com.zenrolix.VideoChannel;

/**
 * The screen the visitor shares; stop ends the sharing.
 */
public class LocalScreen {
    private final VideoChannel connection;

    public LocalScreen(VideoChannel connection) {
        this.connection = connection;
    }

    public void stopSharing() {
        connection.stopCommunication();
    }
}
