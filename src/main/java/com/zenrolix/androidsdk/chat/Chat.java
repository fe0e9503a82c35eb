/*
 * Describes a chat. Listeners for the constants in Events are added with on and removed with off,
 * either with a listener or with the event alone. Messages, previews and card responses are sent
 * from here, and the transcript is fetched; every call except the preview reports through a
 * RequestCallback. Participant names who wrote a message.
 */
package com.zenrolix.androidsdk.chat;

import com.google.gson.annotations.SerializedName;
import com.zenrolix.ChatMessageEvent2;
import com.zenrolix.JsonFieldMarker;
import com.zenrolix.OperatorTypingStatusEvent;
import com.zenrolix.androidsdk.RequestCallback;

import java.util.function.Consumer;

public interface Chat {
    <T> void on(ChatEvent<T> event, Consumer<T> listener);

    <T> void off(ChatEvent<T> event, Consumer<T> listener);

    <T> void off(ChatEvent<T> event);

    void sendMessage(SendMessagePayload payload, RequestCallback<VisitorMessage> callback);

    void getChatTranscript(RequestCallback<ChatMessage[]> callback);

    void sendMessagePreview(String message);

    /**
     * Answers the card message that has the given id with a text and a value; the result pairs
     * that card with the visitor's reply.
     */
    void sendResponse(String cardMessageId, String text, String value, RequestCallback<CardResponse> callback);

    enum Participant {
        @SerializedName("visitor")
        VISITOR,
        @SerializedName("operator")
        OPERATOR,
        @SerializedName("system")
        SYSTEM,
        /**
         * UNKNOWN has no JSON name, so EnumCustomParser returns it for any other participant
         * string, and ChatMessage's factories use it when a sender is missing.
         */
        @JsonFieldMarker
        UNKNOWN
    }

    interface ChatEvent<T> {
        String getName();

        Class<T> getType();
    }

    /**
     * Holds the event constants; the private constructor stops anyone creating an instance.
     */
    final class Events {
        public static final ChatMessageEvent2 MESSAGE = new ChatMessageEvent2();
        public static final OperatorTypingStatusEvent OPERATOR_TYPING_STATUS = new OperatorTypingStatusEvent();

        private Events() {}
    }
}
