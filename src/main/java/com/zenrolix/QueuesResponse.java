package com.zenrolix;

import com.zenrolix.androidsdk.queuing.Queue;

/**
 * Wraps the queues array. It stays null if never set.
 */
public class QueuesResponse {
    @com.google.gson.annotations.SerializedName("queues")
    private Queue[] queues;

    public Queue[] getQueues() {
        return queues;
    }
}
