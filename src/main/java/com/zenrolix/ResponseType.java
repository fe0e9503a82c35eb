package com.zenrolix;

public class ResponseType {
    /**
     * Fixed to BROWSER for every instance; only action varies.
     */
    @rk.c_2("audio_type")
    public final MediaTypes.ClientType audioType = MediaTypes.ClientType.BROWSER;
    @rk.c_2("action")
    public final String action;

    public ResponseType(String action) {
        this.action = action;
    }
}
