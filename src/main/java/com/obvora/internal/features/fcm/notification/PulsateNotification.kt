/*
 * Push payload shapes: an empty base class and four subclasses whose nullable fields Gson fills
 * from the short JSON keys "dt", "tg" and "cg".
 */
package com.obvora.internal.features.fcm.notification

import com.google.gson.annotations.SerializedName

/** A push payload with none of the keys "dt", "tg" and "cg". */
open class PulsateNotification

/**
 * Holds only "dt", read into destinationType.
 */
data class PulsateSimpleNotification(
    @SerializedName("dt") val destinationType: String? = null
) : PulsateNotification()

data class PulsateTalkNotification(
    @SerializedName("tg") val talkGuid: String? = null
) : PulsateNotification()

data class PulsateCardNotification(
    @SerializedName("cg") val campaignGuid: String? = null
) : PulsateNotification()

/**
 * Holds both "tg" and "cg", so one payload names a talk and a campaign together.
 */
data class PulsateCardTalkNotification(
    @SerializedName("tg") val talkGuid: String? = null,
    @SerializedName("cg") val campaignGuid: String? = null
) : PulsateNotification()
