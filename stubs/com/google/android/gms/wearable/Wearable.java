// Stand-in for Google Play services' Wearable API (needs the Play services app and a watch): the watches it reaches are the ones connectNode added, and it keeps what was sent so it can be read back.
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Wearable {

    /** The reachable watches, each with the capabilities it advertises. */
    static final Map<Node, Set<String>> NODES = new LinkedHashMap<>();

    private static final MessageClient MESSAGE_CLIENT = new MessageClient();
    private static final DataClient DATA_CLIENT = new DataClient();
    private static final CapabilityClient CAPABILITY_CLIENT = new CapabilityClient();

    private Wearable() {
    }

    public static MessageClient getMessageClient(final Context context) {
        return MESSAGE_CLIENT;
    }

    public static DataClient getDataClient(final Context context) {
        return DATA_CLIENT;
    }

    public static CapabilityClient getCapabilityClient(final Context context) {
        return CAPABILITY_CLIENT;
    }

    /** Makes a watch reachable, advertising the given capabilities. */
    public static synchronized void connectNode(final Node node, final String... capabilities) {
        NODES.put(node, new LinkedHashSet<>(Arrays.asList(capabilities)));
    }

    /** Disconnects every watch and forgets what was sent. */
    public static synchronized void reset() {
        NODES.clear();
        MESSAGE_CLIENT.sent.clear();
        DATA_CLIENT.items.clear();
    }

    static synchronized boolean isReachable(final String nodeId) {
        for (final Node node : NODES.keySet()) {
            if (node.getId().equals(nodeId)) {
                return true;
            }
        }
        return false;
    }
}
