package com.zenrolix;

/**
 * Request body carrying one flag under the key one_way.
 */
public class OneWayMediaRequest {
    @rk.c_2("one_way")
    public final boolean oneWay;

    public OneWayMediaRequest(boolean oneWay) {
        this.oneWay = oneWay;
    }
}
