/*
 * Gson model of a secure-message reply, holding an id and text, that converts into a
 * VisitorMessage sent by the visitor.
 */
package com.zenrolix

import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.chat.ChatMessage
import com.zenrolix.androidsdk.chat.VisitorMessage
import com.google.gson.annotations.SerializedName

internal data class SecureMessageResponse(
    @SerializedName("id") private var messageId: String,
    @SerializedName("message") private var message: String
) {
    fun toVisitorMessage(): VisitorMessage {
        return VisitorMessage(
            messageId,
            message,
            System.currentTimeMillis(),
            ChatMessage.Sender(Chat.Participant.VISITOR)
        )
    }
}
