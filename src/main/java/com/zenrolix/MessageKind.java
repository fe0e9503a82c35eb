/*
 * Gson reads CHAT, SUGGESTION and PROMPT from chat, suggestion and prompt; UNKNOWN carries
 * JsonFieldMarker instead.
 */
package com.zenrolix;

public enum MessageKind {
    @com.google.gson.annotations.SerializedName("chat") CHAT,
    @com.google.gson.annotations.SerializedName("suggestion") SUGGESTION,
    @com.google.gson.annotations.SerializedName("prompt") PROMPT,
    @JsonFieldMarker UNKNOWN
}
