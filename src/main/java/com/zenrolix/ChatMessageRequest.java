package com.zenrolix;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.chat.MessageAttachment;

/**
 * Outgoing chat message body. Fields are set only through the constructor and have no getters.
 */
public class ChatMessageRequest {
    @rk.c_2("content") private String content;
    @rk.c_2("type") private MessageKind messageType;
    @rk.c_2("target") private Chat.Participant target ;
    @rk.c_2("attachment") private MessageAttachment attachment;


    public ChatMessageRequest(String content, MessageKind messageType, Chat.Participant target, MessageAttachment attachment) {
        this.content = content;
        this.messageType = messageType;
        this.target = target;
        this.attachment = attachment;
    }
}
