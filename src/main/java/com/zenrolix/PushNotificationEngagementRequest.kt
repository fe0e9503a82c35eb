/*
 * Builds the record of a failed engagement request from a push message's string map. The payload
 * arrives either as one JSON string under "engagement_request" or as flattened dotted keys. The
 * JSON form is tried first, and the flattened keys are read only when it is absent, empty or
 * yields null. The caller's Gson is used for the JSON string and for the fail reason, so any enum
 * adapters registered on it apply here.
 */
package com.zenrolix

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class PushNotificationEngagementRequest(
    @SerializedName("id")
    val id: String,
    @SerializedName("site_id")
    val siteId: String,
    @SerializedName("visitor_id")
    val visitorId: String,
    @SerializedName("operator_id")
    val operatorId: String,
    @SerializedName("fail_reason")
    val failReason: FailReason,
    @SerializedName("fail_error")
    val failError: FailError?
) {
    enum class FailReason {
        @SerializedName("rejected")
        REJECTED,

        @SerializedName("timed_out")
        TIMEOUT,

        @SerializedName("visitor_left")
        VISITOR_LEFT,

        @SerializedName("visitor_cancel")
        VISITOR_CANCELED,

        @SerializedName("operator_left")
        OPERATOR_LEFT,

        @SerializedName("operator_cancel")
        OPERATOR_CANCELED,

        @SerializedName("error")
        ERROR,

        @JsonFieldMarker
        UNKNOWN
    }

    data class FailError(
        @SerializedName("type")
        val type: String,

        @SerializedName("ref")
        val ref: String,

        @SerializedName("message")
        val message: String?
    )

    companion object {
        /**
         * The flattened path returns null, not a partial object, when any of id, site_id,
         * visitor_id or operator_id is missing, or when fail_reason is missing or empty.
         */
        fun parse(gson: Gson, messageData: Map<String, String>): PushNotificationEngagementRequest? =
            messageData["engagement_request"]?.takeIf { it.isNotEmpty() }?.let {
                gson.fromJson(it, PushNotificationEngagementRequest::class.java)
            } ?: run {
                // No JSON payload: read the flattened "engagement_request.*" keys instead
                val id = messageData["engagement_request.id"] ?: return null
                val siteId = messageData["engagement_request.site_id"] ?: return null
                val visitorId = messageData["engagement_request.visitor_id"] ?: return null
                val operatorID = messageData["engagement_request.operator_id"] ?: return null
                // The raw reason text is handed to gson.fromJson, so it goes through whatever
                // adapter the given Gson has for FailReason; a null result also makes parse return
                // null.
                val failReason = messageData["engagement_request.fail_reason"]?.takeIf { it.isNotEmpty() }?.let {
                    gson.fromJson(it, FailReason::class.java)
                } ?: return null

                // Built only when both type and ref are non-empty, while message may be missing.
                // For example, type "x" with ref "" gives a null failError, but the request is
                // still returned.
                val failError =
                    messageData["engagement_request.fail_error.type"]?.takeIf { it.isNotEmpty() }?.let { type ->
                        messageData["engagement_request.fail_error.ref"]?.takeIf { it.isNotEmpty() }?.let { ref ->
                            FailError(type, ref, messageData["engagement_request.fail_error.message"])
                        }
                    }

                PushNotificationEngagementRequest(
                    id,
                    siteId,
                    visitorId,
                    operatorID,
                    failReason,
                    failError,
                )
            }
    }
}
