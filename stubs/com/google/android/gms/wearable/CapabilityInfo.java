// Stand-in for Google Play services' Wearable API: the nodes advertising one capability.
package com.google.android.gms.wearable;

import java.util.Set;

public final class CapabilityInfo {

    private final Set<Node> nodes;

    CapabilityInfo(final Set<Node> nodes) {
        this.nodes = nodes;
    }

    public Set<Node> getNodes() {
        return nodes;
    }
}
