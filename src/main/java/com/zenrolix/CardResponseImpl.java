/*
 * Fixed pair of an operator card message and the visitor's reply to it, both set once in the
 * constructor. The constructor takes the visitor message first and the operator message second.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.CardResponse;
import com.zenrolix.androidsdk.chat.OperatorMessage;
import com.zenrolix.androidsdk.chat.VisitorMessage;

public class CardResponseImpl implements CardResponse {

    private final VisitorMessage visitorMessage;
    private final OperatorMessage operatorMessage;

    public CardResponseImpl(VisitorMessage visitorMessage, OperatorMessage operatorMessage) {
        this.visitorMessage = visitorMessage;
        this.operatorMessage = operatorMessage;
    }

    @Override
    public OperatorMessage getCardMessage() {
        return operatorMessage;
    }

    @Override
    public VisitorMessage getVisitorResponseMessage() {
        return visitorMessage;
    }
}
