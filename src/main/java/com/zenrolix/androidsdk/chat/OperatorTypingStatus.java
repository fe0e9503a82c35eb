package com.zenrolix.androidsdk.chat;

/**
 * Reports whether the operator is typing.
 */
public interface OperatorTypingStatus {
    boolean isTyping();
}
