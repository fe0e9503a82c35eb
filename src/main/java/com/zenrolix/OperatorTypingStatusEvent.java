/*
 * Event descriptor that pairs the name "operator-typing-status" with the OperatorTypingStatus
 * payload class; it holds no state.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.chat.OperatorTypingStatus;

public class OperatorTypingStatusEvent implements Chat.ChatEvent<OperatorTypingStatus> {

    @Override
    public String getName() {
        return "operator-typing-status";
    }

    @Override
    public Class<OperatorTypingStatus> getType() {
        return OperatorTypingStatus.class;
    }
}
