package com.zenrolix

import com.google.gson.annotations.SerializedName

/**
 * The visitor's answer to a single-choice card: the chosen option's value, and its text shown as the message.
 */
data class CardResponseAttachment(
    @SerializedName("selected_option") val value: String,
    @Transient val text: String
) {
    @SerializedName("type")
    val type: String = "single_choice_response"
}
