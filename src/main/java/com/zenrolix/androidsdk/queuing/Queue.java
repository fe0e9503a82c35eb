/*
 * Immutable snapshot of a queue: its id, name, QueueState, whether it is the default one and when
 * it was last updated. All are fixed at construction and read through plain getters.
 */
package com.zenrolix.androidsdk.queuing;

/**
 * A queue of the site and its current state.
 */
public class Queue {
    private final String id;
    private final String name;
    private final QueueState state;
    private final boolean isDefault;
    /**
     * Milliseconds as passed in; nothing here checks or converts the value.
     */
    private final long lastUpdatedMillis;

    public Queue(String id, String name, QueueState state, boolean isDefault, long lastUpdatedMillis) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.isDefault = isDefault;
        this.lastUpdatedMillis = lastUpdatedMillis;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public QueueState getState() {
        return state;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public long getLastUpdatedMillis() {
        return lastUpdatedMillis;
    }
}
