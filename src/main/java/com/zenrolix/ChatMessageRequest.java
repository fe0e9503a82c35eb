/*
 * Gson request body for sending a chat message: the text content, its MessageKind, a target
 * participant and an attachment, serialized under the JSON names in the annotations. The fields
 * are set once in the constructor and have no getters, so only serialization reads them.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.chat.MessageAttachment;

public class ChatMessageRequest {
    @com.google.gson.annotations.SerializedName("content") private String content;
    @com.google.gson.annotations.SerializedName("type") private MessageKind messageType;
    @com.google.gson.annotations.SerializedName("target") private Chat.Participant target ;
    @com.google.gson.annotations.SerializedName("attachment") private MessageAttachment attachment;


    public ChatMessageRequest(String content, MessageKind messageType, Chat.Participant target, MessageAttachment attachment) {
        this.content = content;
        this.messageType = messageType;
        this.target = target;
        this.attachment = attachment;
    }
}
