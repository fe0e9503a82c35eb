/*
 * Gives no-op bodies for six PeerConnection.Observer callbacks, so a subclass writes only the
 * callbacks it needs. Because the class is abstract, any other Observer callbacks are still left
 * for subclasses to implement.
 */
package com.zenrolix;

import com.zenrolix.webrtc.DataChannel;
import com.zenrolix.webrtc.IceCandidate;
import com.zenrolix.webrtc.MediaStream;
import com.zenrolix.webrtc.PeerConnection;
import com.zenrolix.webrtc.RtpReceiver;

abstract class PeerConnectionObserverAdapter implements PeerConnection.Observer {

    /**
     * Public constructor on a package-private abstract class, so only subclasses in this package
     * can use it.
     */
    public PeerConnectionObserverAdapter() {
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }
}
