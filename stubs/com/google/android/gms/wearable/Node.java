// Stand-in for Google Play services' Wearable API: a watch (node) the phone can reach.
package com.google.android.gms.wearable;

public final class Node {

    private final String id;

    public Node(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
