/*
 * Gson body carrying a single one_way flag for a media request.
 */
package com.zenrolix;

public class OneWayMediaRequest {
    @com.google.gson.annotations.SerializedName("one_way")
    public final boolean oneWay;

    public OneWayMediaRequest(boolean oneWay) {
        this.oneWay = oneWay;
    }
}
