/*
 * Holds the request, engagement and ended-engagement lists read by Gson under the given JSON keys,
 * each empty when absent, and answers lookups by site or request id.
 */
package com.zenrolix

import com.zenrolix.androidsdk.EngagementRequest
import com.google.gson.annotations.SerializedName
import java.util.Optional

data class EngagementState(
    @SerializedName("requests") val requests: List<EngagementRequestData> = emptyList(),
    @SerializedName("engagements") val engagements: List<EngagementData> = emptyList(),
    @SerializedName("ended_engagements") val endedEngagements: List<EndedEngagementInternal> = emptyList(),
) {

    public fun getEndedEngagementsForSite(siteId: String) = endedEngagements.filter { it.matchesSiteId(siteId) }

    fun getEngagementsForSite(siteId: String) = engagements.filter { it.isSite(siteId) }

    /**
     * Skips requests without an outcome, so a matching id with a null outcome gives an empty
     * Optional; with duplicate ids the first in list order wins.
     */
    fun findOutcome(engagementRequestId: String): Optional<EngagementRequest.Outcome> {
        return Optional.ofNullable(
            requests.filter { it.outcome != null && it.id == engagementRequestId }.map { it.outcome }.firstOrNull()
        )
    }
}
