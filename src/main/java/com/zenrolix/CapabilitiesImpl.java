/*
 * Gson-mapped Capabilities whose text flag is read from the JSON text field; as a primitive it
 * stays false when the field is absent.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.engagement.Capabilities;

public class CapabilitiesImpl implements Capabilities {
    @com.google.gson.annotations.SerializedName("text")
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
