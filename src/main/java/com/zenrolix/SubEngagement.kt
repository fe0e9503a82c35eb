package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * Only channelUrl may be null; id, operatorId and siteId are non-null strings.
 */
data class SubEngagement(
    @c_2("id") private val id: String,
    @c_2("operator_id") private val operatorId: String,
    @c_2("site_id") private val siteId: String,
    @c_2("channel_url") private val channelUrl: String?
)
