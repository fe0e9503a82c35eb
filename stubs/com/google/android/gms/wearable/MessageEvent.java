// Stand-in for Google Play services' Wearable API: a message a watch sent to the phone.
package com.google.android.gms.wearable;

public final class MessageEvent {

    private final String sourceNodeId;
    private final String path;
    private final byte[] data;

    public MessageEvent(final String sourceNodeId, final String path, final byte[] data) {
        this.sourceNodeId = sourceNodeId;
        this.path = path;
        this.data = data;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
