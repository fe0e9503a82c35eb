/*
 * Gson model of an ICE candidate under the JSON names candidate, sdpMLineIndex and sdpMid,
 * converting to and from the WebRTC IceCandidate.
 */
package com.zenrolix;

import com.zenrolix.webrtc.IceCandidate;

public class IceCandidateMessage extends AbstractJsonModel {
    @com.google.gson.annotations.SerializedName("candidate")
    private String sdp;

    @com.google.gson.annotations.SerializedName("sdpMLineIndex")
    private Integer sdpLineIndex;

    @com.google.gson.annotations.SerializedName("sdpMid")
    private String sdpMid;

    public static IceCandidateMessage fromIceCandidate(IceCandidate candidate) {
        return new IceCandidateMessage(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp);
    }

    public IceCandidate toIceCandidate() {
        return new IceCandidate(sdpMid, sdpLineIndex, sdp);
    }

    /**
     * The parameter order (mid, index, sdp) matches IceCandidate's constructor, not the field
     * order.
     */
    public IceCandidateMessage(String sdpMid, Integer sdpLineIndex, String sdp) {
        this.sdp = sdp;
        this.sdpLineIndex = sdpLineIndex;
        this.sdpMid = sdpMid;
    }
}
