/*
 * Gson model for accepting a communication: a numeric id and optional video options, whose type
 * defaults to BROWSER and whose paused flag defaults to false.
 */
package com.zenrolix

import com.zenrolix.MedraSessionManager.ClientType
import com.google.gson.annotations.SerializedName

data class CommunicationAcceptedMessage(
    @SerializedName("id") private val id: Double,
    @SerializedName("video") private val video: MediaOptions? = null
) : AbstractJsonModel() {
    data class MediaOptions(
        @SerializedName("type") private val type: ClientType = ClientType.BROWSER,
        private val paused: Boolean = false
    )
}
