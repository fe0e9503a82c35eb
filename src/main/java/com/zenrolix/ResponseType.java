/*
 * Gson body with an action string and an audio_type that is always BROWSER, because the field is
 * final and initialized here.
 */
package com.zenrolix;

public class ResponseType {
    @com.google.gson.annotations.SerializedName("audio_type")
    public final MedraSessionManager.ClientType audioType = MedraSessionManager.ClientType.BROWSER;
    @com.google.gson.annotations.SerializedName("action")
    public final String action;

    public ResponseType(String action) {
        this.action = action;
    }
}
