/*
 * Holds a queue ticket's id and State. Cancelling hands the id to the QueueManager the ticket was
 * built with, and that call's callback receives a GliaException.
 */
package com.zenrolix.androidsdk.queuing;

import com.google.gson.annotations.SerializedName;
import com.zenrolix.JsonFieldMarker;
import com.zenrolix.QueueManager;
import com.zenrolix.androidsdk.GliaException;

import java.util.function.Consumer;

/**
 * The visitor's place in a queue; cancel leaves it.
 */
public class QueueTicket {
    private final String id;
    private final State state;
    private final QueueManager queueManager;

    public QueueTicket(String id, State state, QueueManager queueManager) {
        this.id = id;
        this.state = state;
        this.queueManager = queueManager;
    }

    public String getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    /**
     * The stored state is final, so it stays as built after cancel; the outcome goes to the
     * callback.
     */
    public void cancel(Consumer<GliaException> callback) {
        queueManager.cancelTicketById(id, callback);
    }

    /**
     * Gson maps the lowercase wire names to these constants; UNKNOWN carries JsonFieldMarker
     * instead of a wire name.
     */
    public enum State {
        @SerializedName("request_sent")
        REQUEST_SENT,
        @SerializedName("enqueued")
        ENQUEUED,
        @SerializedName("engaged")
        ENGAGED,
        @SerializedName("cancelled")
        CANCELLED,
        @SerializedName("failed")
        FAILED,
        @JsonFieldMarker
        UNKNOWN
    }
}
