/*
 * Turns push notification data into a PushNotificationEngagement, a data class that Gson fills
 * through its SerializedName keys. Parsing first tries a JSON object stored under the "engagement"
 * key. Otherwise it rebuilds the object from flattened keys prefixed with "engagement.", where
 * each nested field becomes a dotted path such as "engagement.current_sub_engagement.site_id".
 */
package com.zenrolix

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * This class is used during flattened push notification message handling
 */
data class PushNotificationEngagement(
    @SerializedName("id") val id: String,
    @SerializedName("engagement_request_id") val engagementRequestId: String,
    @SerializedName("transfer_request_id") val transferRequestId: String?,
    @SerializedName("visitor_id") val visitorId: String?,
    @SerializedName("end_reason") val endReason: EngagementEndReason?,
    @SerializedName("current_sub_engagement") val currentSubEngagement: SubEngagement?,
    @SerializedName("previous_sub_engagement") val previousSubEngagement: SubEngagement?
) {
    /**
     * The SerializedName values are the wire strings Gson maps to each constant, in both the
     * embedded JSON and the flattened end_reason value.
     */
    enum class EngagementEndReason {
        @SerializedName("visitor_hung_up")
        VISITOR_HUNG_UP,

        @SerializedName("operator_hung_up")
        OPERATOR_HUNG_UP,

        @SerializedName("visitor_left")
        VISITOR_LEFT,

        @SerializedName("operator_left")
        OPERATOR_LEFT,

        @JsonFieldMarker
        UNKNOWN
    }

    /**
     * As a named companion, parse is called as PushNotificationEngagement.parse from Kotlin.
     */
    companion object EngagementParser {
        fun parse(gson: Gson, messageData: Map<String, String>): PushNotificationEngagement? {
            // A missing, null or empty embedded value, or JSON that Gson reads as null, falls
            // through to the flattened keys instead of returning.
            messageData["engagement"]?.let { engagementString: String? ->
                if (engagementString?.isNotEmpty() == true) {
                    // Falls back to the flattened keys when the JSON yields nothing
                    gson.fromJson(engagementString, PushNotificationEngagement::class.java)
                        ?.let { return it }
                }
            }
            // Only the engagement id and request id are required; a missing key yields null for
            // the whole notification, while an empty string still counts as present.
            val engagementId = messageData["engagement.id"] ?: run {
                return null
            }

            val engagementRequestId = messageData["engagement.engagement_request_id"] ?: run {
                return null
            }

            // The remaining top-level fields are optional and copied as they are, so absent keys
            // become null.
            val transferRequestId: String? = messageData["engagement.transfer_request_id"]

            val visitorId = messageData["engagement.visitor_id"]

            val endReasonString = messageData["engagement.end_reason"]
            // The end reason is read through Gson, so the same SerializedName mapping applies as
            // in the embedded JSON.
            val endReason: EngagementEndReason? =
                if (endReasonString?.isNotEmpty() == true) {
                    gson.fromJson(endReasonString, EngagementEndReason::class.java)
                } else null

            val currentSubEngagementId = messageData["engagement.current_sub_engagement.id"]
            val currentOperatorId = messageData["engagement.current_sub_engagement.operator_id"]
            val currentSiteId = messageData["engagement.current_sub_engagement.site_id"]
            val currentChannelUrl = messageData["engagement.current_sub_engagement.channel_url"]
            // A sub-engagement is built only when id, operator id and site id are all non-empty,
            // while the channel URL may be missing. For example, with id and operator id set but
            // site_id empty, currentSubEngagement is null.
            val currentSubEngagement = if (currentSubEngagementId?.isNotEmpty() == true && currentOperatorId?.isNotEmpty() == true && currentSiteId?.isNotEmpty() == true) {
                SubEngagement(
                    id = currentSubEngagementId,
                    operatorId = currentOperatorId,
                    siteId = currentSiteId,
                    channelUrl = currentChannelUrl
                )
            } else null

            val previousSubEngagementId = messageData["engagement.previous_sub_engagement.id"]
            val previousOperatorId = messageData["engagement.previous_sub_engagement.operator_id"]
            val previousSiteId = messageData["engagement.previous_sub_engagement.site_id"]
            val previousChannelUrl = messageData["engagement.previous_sub_engagement.channel_url"]

            // Same rule as the current sub-engagement, read from the previous_sub_engagement
            // prefix.
            val previousSubEngagement =
                if (previousSubEngagementId?.isNotEmpty() == true && previousOperatorId?.isNotEmpty() == true && previousSiteId?.isNotEmpty() == true) {
                    SubEngagement(
                        id = previousSubEngagementId,
                        operatorId = previousOperatorId,
                        siteId = previousSiteId,
                        channelUrl = previousChannelUrl
                    )
                } else null

            // Reached only when both required ids were found, whatever the optional fields held.
            return PushNotificationEngagement(
                id = engagementId,
                engagementRequestId = engagementRequestId,
                transferRequestId = transferRequestId,
                visitorId = visitorId,
                endReason = endReason,
                currentSubEngagement = currentSubEngagement,
                previousSubEngagement = previousSubEngagement
            )
        }
    }
}
