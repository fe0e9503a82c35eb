/*
 * Identifies the omnicore chat message event for Glia by name and declares ChatMessage as its
 * payload type.
 */
package com.zenrolix

import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.chat.ChatMessage

class ChatMessageEvent internal constructor() : Glia.OmnicoreEvent<ChatMessage> {
    override fun getName(): String = "omnicore-chat-message"
    override fun getType(): Class<ChatMessage> = ChatMessage::class.java

}
