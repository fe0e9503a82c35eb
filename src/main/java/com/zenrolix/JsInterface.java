package com.zenrolix;

/**
 * The payload that names a communication request by its id, as sent when it is declined.
 */
public class JsInterface extends AbstractJsonModel {
    @com.google.gson.annotations.SerializedName("id")
    private final Double id;

    public JsInterface(Double id) {
        this.id = id;
    }
}
