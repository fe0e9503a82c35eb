/*
 * Exception raised internally that carries only a message.
 */
package com.zenrolix

internal class MessageException(
    message: String,
) : Exception(message)
