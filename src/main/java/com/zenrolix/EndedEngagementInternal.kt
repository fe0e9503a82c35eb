/*
 * Carries the Gson-parsed notice that an engagement ended: its id, platform, site id and end
 * reason. Platform and site id are readable only through matchesSiteId, equals and toString.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

class EndedEngagementInternal {
    @SerializedName("id")
    var engagementId: String? = null
        private set

    @SerializedName("platform")
    private var platform: String? = null

    @SerializedName("site_id")
    private var siteId: String? = null

    @SerializedName("end_reason")
    var endReason: HangUpReason? = null
        private set

    /**
     * Plain string equality, so a response whose site_id was absent never matches any given id.
     */
    fun matchesSiteId(siteId: String) = this.siteId == siteId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EndedEngagementInternal) return false

        if (engagementId != other.engagementId) return false
        if (platform != other.platform) return false
        if (siteId != other.siteId) return false
        if (endReason != other.endReason) return false

        return true
    }

    /**
     * Throws if engagementId, platform or siteId is null; only endReason may be missing.
     */
    override fun hashCode(): Int {
        var result = engagementId!!.hashCode()
        result = 31 * result + platform!!.hashCode()
        result = 31 * result + siteId!!.hashCode()
        result = 31 * result + (endReason?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EndedEngagementInternal(id=$engagementId, platform=$platform, siteId=$siteId, endReason=$endReason)"
    }
}
