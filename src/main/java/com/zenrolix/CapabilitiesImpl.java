package com.zenrolix;

import com.zenrolix.androidsdk.engagement.Capabilities;

public class CapabilitiesImpl implements Capabilities {
    /**
     * Primitive, so isText returns false unless a value is assigned.
     */
    @rk.c_2("text")
    private  boolean text;

    @Override
    public boolean isText() {
        return text;
    }

    @Override
    public String toString() {
        return "Capabilities{" +
                "text=" + text +
                '}';
    }
}
