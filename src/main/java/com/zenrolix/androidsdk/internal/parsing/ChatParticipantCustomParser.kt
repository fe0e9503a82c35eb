package com.zenrolix.androidsdk.internal.parsing

import com.zenrolix.androidsdk.chat.Chat

/**
 * Reads a chat participant ("visitor", "operator", "system"); any other value is UNKNOWN.
 */
class ChatParticipantCustomParser : EnumCustomParser<Chat.Participant>()
