/*
 * Gson-mapped message sender; keys missing from the JSON leave UNKNOWN as the type and null in the
 * other fields.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.Operator.Picture
import com.google.gson.annotations.SerializedName

data class Sender(
    @SerializedName("type")
    val type: Chat.Participant = Chat.Participant.UNKNOWN,
    @SerializedName("href")
    val href: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("picture")
    val picture: Picture? = null,
) {
    /**
     * The string labels the instance SenderInternal rather than Sender.
     */
    override fun toString(): String {
        return "SenderInternal(type=$type, href=$href, id=$id, name=$name, picture=$picture)"
    }
}
