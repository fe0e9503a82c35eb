/*
 * Gson model of a sub-engagement that maps snake_case JSON keys to an id, operator, site and an
 * optional channel URL.
 */
package com.zenrolix

import com.google.gson.annotations.SerializedName

data class SubEngagement(
    @SerializedName("id") private val id: String,
    @SerializedName("operator_id") private val operatorId: String,
    @SerializedName("site_id") private val siteId: String,
    @SerializedName("channel_url") private val channelUrl: String?
)
