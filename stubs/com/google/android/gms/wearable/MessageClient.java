// Stand-in for Google Play services' Wearable API: sends a message to a connected watch and keeps it, so getSentMessages reads it back.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class MessageClient {

    final List<MessageEvent> sent = new ArrayList<>();

    MessageClient() {
    }

    /** The message is addressed to nodeId; read back, its source node id is that target. */
    public Task<Integer> sendMessage(final String nodeId, final String path, final byte[] data) {
        synchronized (Wearable.class) {
            if (!Wearable.isReachable(nodeId)) {
                return Tasks.forException(new IllegalStateException("Node not reachable: " + nodeId));
            }
            sent.add(new MessageEvent(nodeId, path, data));
            return Tasks.forResult(sent.size());
        }
    }

    /** The messages sent so far, oldest first. */
    public List<MessageEvent> getSentMessages() {
        synchronized (Wearable.class) {
            return new ArrayList<>(sent);
        }
    }
}
