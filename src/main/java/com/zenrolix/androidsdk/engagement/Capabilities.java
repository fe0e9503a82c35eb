/*
 * Tells whether an engagement supports text.
 */
package com.zenrolix.androidsdk.engagement;

public interface Capabilities {
    boolean isText();
}
