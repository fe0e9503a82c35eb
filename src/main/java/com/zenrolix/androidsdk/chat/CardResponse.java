package com.zenrolix.androidsdk.chat;

/**
 * Pairs a card message with the visitor's message that answered it.
 */
public interface CardResponse {
    OperatorMessage getCardMessage();

    VisitorMessage getVisitorResponseMessage();
}
