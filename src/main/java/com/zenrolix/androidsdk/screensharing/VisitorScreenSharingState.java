package com.zenrolix.androidsdk.screensharing;

/**
 * Whether the visitor shares the screen, and the shared screen while so.
 */
public class VisitorScreenSharingState {
    private final ScreenSharing.Status status;
    private final LocalScreen localScreen;

    public VisitorScreenSharingState(ScreenSharing.Status status, LocalScreen localScreen) {
        this.status = status;
        this.localScreen = localScreen;
    }

    public ScreenSharing.Status getStatus() {
        return status;
    }

    public LocalScreen getLocalScreen() {
        return localScreen;
    }
}
