/*
 * The operator's audio and video, with no members beyond MediaState.
 */
package com.zenrolix.androidsdk.comms;

public interface OperatorMediaState extends MediaState {
}
