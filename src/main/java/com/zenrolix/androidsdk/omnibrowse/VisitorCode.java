package com.zenrolix.androidsdk.omnibrowse;

import com.google.gson.annotations.SerializedName;

/**
 * The code a visitor reads to an operator, and how long it is valid.
 */
public class VisitorCode {
    @SerializedName("code")
    private String code;
    @SerializedName("duration")
    private long duration;

    public String getCode() {
        return code;
    }

    public long getDuration() {
        return duration;
    }
}
