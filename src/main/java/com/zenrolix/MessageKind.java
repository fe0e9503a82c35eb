package com.zenrolix;

/**
 * UNKNOWN is the only constant without a string value attached.
 */
public enum MessageKind {
    @rk.c_2("chat") CHAT,
    @rk.c_2("suggestion") SUGGESTION,
    @rk.c_2("prompt") PROMPT,
    @JsonFieldMarker UNKNOWN
}
