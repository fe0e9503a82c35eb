/*
 * JSON message carrying only a numeric id, held as a Double.
 */
package com.zenrolix;

public class NumericIdMessage extends AbstractJsonModel {

    @com.google.gson.annotations.SerializedName("id")
    private Double id;

    public NumericIdMessage(final Double id) {
        this.id = id;
    }
}
