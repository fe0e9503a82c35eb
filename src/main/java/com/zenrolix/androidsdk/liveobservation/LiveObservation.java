/*
 * A handle whose live observation can be paused and later resumed.
 */
package com.zenrolix.androidsdk.liveobservation;

public interface LiveObservation {
    void pause();

    void resume();
}
