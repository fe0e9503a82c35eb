// Stand-in for Google Play services' Wearable API: a watch (node) the phone can reach.
package com.google.android.gms.wearable;

public final class Node {

    private final String id;
    private final String displayName;

    public Node(final String id, final String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
