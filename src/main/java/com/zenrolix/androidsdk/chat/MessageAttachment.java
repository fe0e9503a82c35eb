package com.zenrolix.androidsdk.chat;

import com.google.gson.annotations.SerializedName;
import com.zenrolix.JsonFieldMarker;

/**
 * An attachment on a chat message, whose Type says whether it holds files, a single choice, or a
 * response to one.
 */
public interface MessageAttachment {
    Type getType();

    enum Type {
        @SerializedName("files")
        FILES,
        @SerializedName("single_choice")
        SINGLE_CHOICE,
        @SerializedName("single_choice_response")
        SINGLE_CHOICE_RESPONSE,
        /**
         * EnumCustomParser falls back to this constant for any type string that has no match.
         */
        @JsonFieldMarker
        UNKNOWN
    }
}
