package com.zenrolix;

import com.zenrolix.androidsdk.queuing.Queue;

/**
 * Wraps the queues array. It stays null if never set.
 */
public class QueuesResponse {
    @rk.c_2("queues")
    private Queue[] queues;

    public Queue[] getQueues() {
        return queues;
    }
}
