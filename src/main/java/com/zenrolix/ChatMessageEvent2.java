/*
 * Names the chat event "chat-message" and, through getType, gives ChatMessage as the class of its
 * payload.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.chat.ChatMessage;

/**
 * Object representing new chat message.
 */
public class ChatMessageEvent2 implements Chat.ChatEvent<ChatMessage> {

    @Override
    public Class<ChatMessage> getType() {
        return ChatMessage.class;
    }

    @Override
    public String getName() {
        return "chat-message";
    }
}
