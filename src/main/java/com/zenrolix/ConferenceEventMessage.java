/*
 * Gson data model for a conference event: the event id, type and dispatch time, plus the
 * conference state and its calls. Each field maps to the snake_case JSON key given in its
 * annotation.
 */
package com.zenrolix;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class ConferenceEventMessage {
    /**
     * Null when the JSON has no conference key, as with every object field here that is absent.
     */
    @SerializedName("conference")
    public ConferenceInfo conference;
    @SerializedName("event_id")
    public String eventId;
    @SerializedName("event_type")
    public String eventType;
    /**
     * Turned into a Date by whatever date handling the Gson instance that reads this class is set
     * up with.
     */
    @SerializedName("dispatched_at")
    public Date dispatchedAt;

    /**
     * The conference itself: its state string, id and the list of calls.
     */
    public static class ConferenceInfo {
        @SerializedName("calls")
        public List<CallInfo> calls;
        @SerializedName("state")
        public String state;
        @SerializedName("id")
        public String conferenceId;
    }

    /**
     * One participant's call within the conference. The three hold and mute flags are independent
     * booleans.
     */
    public static class CallInfo {
        /**
         * A missing JSON key leaves each boolean at false, so an absent flag reads the same as an
         * explicit false.
         */
        @SerializedName("on_hold_by_host")
        public boolean onHoldByHost;
        @SerializedName("muted_by_self")
        public boolean mutedBySelf;
        @SerializedName("id")
        public String callId;
        @SerializedName("audio_type")
        public String audioType;
        @SerializedName("state")
        public String state;
        @SerializedName("on_hold_by_self")
        public boolean onHoldBySelf;
        @SerializedName("participant_id")
        public String participantId;
    }
}
