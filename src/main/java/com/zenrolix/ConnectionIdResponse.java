/*
 * Gson wrapper for a numeric connectionId, held as a boxed Double so an absent value stays null.
 */
package com.zenrolix;

public class ConnectionIdResponse {
    @com.google.gson.annotations.SerializedName("connectionId")
    private Double connectionId;

    public ConnectionIdResponse(Double connectionId){
        this.connectionId = connectionId;
    }

    public Double getConnectionId() {
        return connectionId;
    }
}
