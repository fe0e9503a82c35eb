package com.zenrolix;

public class ConnectionIdResponse {
    @rk.c_2("connectionId")
    private Double connectionId;

    public ConnectionIdResponse(Double connectionId){
        this.connectionId = connectionId;
    }

    /**
     * Boxed, so this may return null and must be checked before unboxing.
     */
    public Double getConnectionId() {
        return connectionId;
    }
}
