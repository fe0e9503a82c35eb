package com.zenrolix

import com.google.gson.annotations.SerializedName

enum class HangUpReason {

    /**
     * Engagement was cancelled from the operator's side.
     */
    @SerializedName("operator_hung_up")
    OPERATOR,

    /**
     * Engagement was cancelled from visitor's side.
     */
    @SerializedName("visitor_hung_up")
    VISITOR,

    /**
     * Visitor is verified.
     */
    @SerializedName("visitor_authenticated")
    AUTH,

    /**
     * Engagement was cancelled from unknown source.
     */
    @JsonFieldMarker
    UNKNOWN
}
