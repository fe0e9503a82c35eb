// Stand-in for the WebRTC build the SDK ships under com.zenrolix.webrtc: plain objects that keep state, no native media.
package com.zenrolix.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Keeps descriptions, candidates and streams; sends nothing. Set descriptions are echoed back as created ones; a set local description yields one ICE candidate. */
public class PeerConnection {
    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                List<String> urls = new ArrayList<>();
                urls.add(url);
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private boolean disposed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public RTCConfiguration getConfiguration() {
        return configuration;
    }

    public boolean addStream(MediaStream stream) {
        localStreams.add(stream);
        observer.onRenegotiationNeeded();
        return true;
    }

    public void removeStream(MediaStream stream) {
        localStreams.remove(stream);
    }

    public List<MediaStream> getLocalStreams() {
        return localStreams;
    }

    private String sdpOf(SessionDescription.Type type) {
        StringBuilder sdp = new StringBuilder("v=0\r\ns=" + type.canonicalForm() + "\r\n");
        for (MediaStream stream : localStreams) {
            sdp.append("a=msid-semantic: WMS ").append(stream.getId()).append("\r\n");
        }
        return sdp.toString();
    }

    /**
     * Calls back at once on the calling thread, ignores the constraints and gives only v=0,
     * s=offer and one msid-semantic line per local stream, whereas WebRTC builds a full SDP and
     * calls back on its signaling thread.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdpOf(SessionDescription.Type.OFFER)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null) {
            sdpObserver.onCreateFailure("No remote offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdpOf(SessionDescription.Type.ANSWER)));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        localDescription = description;
        changeSignaling(description.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        // Gathering starts with the local description: one host candidate on the loopback.
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        observer.onIceCandidate(new IceCandidate("video", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        if (description.type == SessionDescription.Type.ANSWER) {
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    /**
     * Succeeds at once; an offer invents a remote stream with one video track, any other type
     * reports CONNECTED immediately, and onAddTrack is never called, whereas WebRTC reports
     * received tracks through onAddTrack and connects only after ICE checks.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        remoteDescription = description;
        changeSignaling(description.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        if (description.type == SessionDescription.Type.OFFER) {
            MediaStream remote = new MediaStream("remote");
            VideoSource source = new VideoSource(false);
            remote.addTrack(new VideoTrack("remote-video", source));
            observer.onAddStream(remote);
            // The peer's first frame: 640x480, as a camera on the other end would send.
            source.getCapturerObserver().onFrameCaptured(BaseCapturer.frameOf(640, 480));
        } else {
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    private void changeSignaling(SignalingState state) {
        signalingState = state;
        observer.onSignalingChange(state);
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Accepts every candidate, even before any remote description is set, whereas WebRTC's
     * addIceCandidate returns false when it cannot apply one.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return remoteCandidates.add(candidate);
    }

    public List<IceCandidate> getRemoteCandidates() {
        return remoteCandidates;
    }

    public void close() {
        changeSignaling(SignalingState.CLOSED);
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }

    public void dispose() {
        if (!disposed) close();
        disposed = true;
        localStreams.clear();
    }
}
