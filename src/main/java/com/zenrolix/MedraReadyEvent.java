package com.zenrolix;

/**
 * The "medra-ready" message of a media session: its session id.
 */
public class MedraReadyEvent {
    @com.google.gson.annotations.SerializedName("id")
    private final Double id;

    public MedraReadyEvent(Double id) {
        this.id = id;
    }

    public Double getId() {
        return id;
    }
}
