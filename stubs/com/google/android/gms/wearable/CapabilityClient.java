// Stand-in for Google Play services' Wearable API: looks a capability up among the watches connected through Wearable.connectNode.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CapabilityClient {

    public static final int FILTER_REACHABLE = 1;

    CapabilityClient() {
    }

    /** Every connected watch is reachable. */
    public Task<CapabilityInfo> getCapability(final String capability, final int nodeFilter) {
        final Set<Node> nodes = new LinkedHashSet<>();
        synchronized (Wearable.class) {
            for (final Map.Entry<Node, Set<String>> entry : Wearable.NODES.entrySet()) {
                if (entry.getValue().contains(capability)) {
                    nodes.add(entry.getKey());
                }
            }
        }
        return Tasks.forResult(new CapabilityInfo(nodes));
    }
}
