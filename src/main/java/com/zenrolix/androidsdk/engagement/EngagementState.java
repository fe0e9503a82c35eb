/*
 * Read-only view of an engagement's state: its id, operator, capabilities and visitor status, with
 * status values bound to the JSON strings "engaged" and "transferring".
 */
package com.zenrolix.androidsdk.engagement;

import com.zenrolix.androidsdk.Operator;
import com.zenrolix.JsonFieldMarker;

import com.google.gson.annotations.SerializedName;

public interface EngagementState {
    String getId();

    Operator getOperator();

    Capabilities getCapabilities();

    VisitorStatus getVisitorStatus();

    enum VisitorStatus {
        @SerializedName("engaged")
        ENGAGED,
        @SerializedName("transferring")
        TRANSFERRING,
        @JsonFieldMarker
        UNKNOWN
    }
}
