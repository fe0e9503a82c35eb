/*
 * Describes an engagement request that has an id and an outcome that may be absent. Listeners are
 * attached with on and removed with off, using the same event and listener. The Events class holds
 * the event constants to pass in, and Outcome ties each result to its JSON string.
 */
package com.zenrolix.androidsdk;

import com.google.gson.annotations.SerializedName;
import com.zenrolix.EngagementOutcomeEvent;
import com.zenrolix.JsonFieldMarker;

import java.util.Optional;
import java.util.function.Consumer;

public interface EngagementRequest {
    String getId();

    Optional<Outcome> getOutcome();

    <T> void on(EngagementRequestEvent<T> event, Consumer<T> listener);

    <T> void off(EngagementRequestEvent<T> event, Consumer<T> listener);

    /**
     * The Runnable overloads are for events whose payload type accepts Void, so the listener takes
     * no argument.
     */
    void on(EngagementRequestEvent<? super Void> event, Runnable listener);

    void off(EngagementRequestEvent<? super Void> event, Runnable listener);

    enum Outcome {
        @SerializedName("accepted")
        ACCEPTED,
        @SerializedName("declined")
        DECLINED,
        @SerializedName("timed_out")
        TIMED_OUT,
        @SerializedName("cancelled")
        CANCELLED,
        @SerializedName("failed")
        FAILED,
        /**
         * UNKNOWN has no JSON name, so EnumCustomParser returns it for any outcome string that no
         * other constant matches.
         */
        @JsonFieldMarker
        UNKNOWN
    }

    interface EngagementRequestEvent<T> {
        String getName();

        Class<T> getType();
    }

    final class Events {
        public static final EngagementOutcomeEvent OUTCOME = new EngagementOutcomeEvent();

        private Events() {}
    }
}
