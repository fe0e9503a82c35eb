/*
 * The direction of a media stream, with each value tied to its JSON string.
 */
package com.zenrolix.androidsdk.comms;

import com.google.gson.annotations.SerializedName;

public enum MediaDirection {
    @SerializedName("none")
    NONE,
    @SerializedName("one_way")
    ONE_WAY,
    @SerializedName("two_way")
    TWO_WAY
}
