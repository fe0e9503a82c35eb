/*
 * Sets up a WebRTC peer connection and runs a signaling exchange over a ConnectionChannel in one
 * of two roles. As callee, the side adds each outgoing stream and sends "connection-lock", creates
 * an offer when "connection-lock-confirm" arrives, then applies the remote answer. As caller, it
 * replies to "connection-lock" with a confirm, applies the remote offer, sends back an answer and
 * exposes remote streams as renderers. Both roles exchange ICE candidates through
 * "add-ice-candidate". A connect method must run before any signaling handler, because it sets the
 * shared peerConnection field; dispose stops the subscriptions and releases the connection and the
 * surface helper.
 */
package com.zenrolix;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.IceCandidate;
import com.zenrolix.webrtc.MediaConstraints;
import com.zenrolix.webrtc.MediaStream;
import com.zenrolix.webrtc.PeerConnection;
import com.zenrolix.webrtc.PeerConnectionFactory;
import com.zenrolix.webrtc.SdpObserver;
import com.zenrolix.webrtc.SessionDescription;
import com.zenrolix.webrtc.SurfaceTextureHelper;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class establishing the WebRTC connection and exposing a simple API for peer to peer
 * communication
 */
class PeerConnectionManager {

    private final LogWriter logger;
    /**
     * Channel used both to observe incoming signaling events and to send outgoing ones.
     */
    private final ConnectionChannel eventSender;
    private final PeerConnectionFactory peerConnectionFactory;
    /**
     * Builds outgoing streams for the callee role and renderers for remote streams in the caller
     * role.
     */
    private final VideoStreamManager connector;
    /**
     * Holds every signaling subscription made by either connect method; dispose clears them.
     */
    private final CompositeDisposable disposables;
    /**
     * Converted once in the constructor and reused by every RTC configuration.
     */
    private final List<PeerConnection.IceServer> iceServers;
    /**
     * A PublishSubject, so remote streams added before someone subscribes to connectAsCaller's
     * result are not replayed.
     */
    private final Subject<MediaStream> remoteStreamSubject = PublishSubject.create();

    /**
     * Nullable because dispose releases it and sets it to null.
     */
    @Nullable
    private SurfaceTextureHelper surfaceTextureHelper;

    /**
     * Set by a connect method and cleared by dispose; the signaling handlers and observers below
     * expect it to be non-null while they run.
     */
    @Nullable
    private PeerConnection peerConnection;
    /**
     * The stream currently added to the connection, kept so that adding a new one first removes
     * the old one.
     */
    @Nullable
    private OutgoingMedraStream localStream;

    /**
     * Creates the connection object without the peer connection
     *
     * @param iceServerConfigs ICE servers to use for the connection
     * @param eventSender a sender of signaling messages
     */
    public PeerConnectionManager(List<ConnectionConfig.ConfigSection.IceServer> iceServerConfigs,
                                 ConnectionChannel eventSender,
                                 Context context,
                                 PeerConnectionFactory peerConnectionFactory,
                                 EglBase eglBase,
                                 Observable<Boolean> isForegroundObservable,
                                 LogWriter logger) {
        this.eventSender = eventSender;
        this.peerConnectionFactory = peerConnectionFactory;

        // One texture helper on a thread named "SurfaceThread", sharing the EGL context; the same
        // helper goes to the stream manager.
        surfaceTextureHelper = SurfaceTextureHelper.create("SurfaceThread", eglBase.getEglBaseContext());

        connector = new VideoStreamManager(
                peerConnectionFactory,
                context,
                surfaceTextureHelper,
                eglBase.getEglBaseContext(),
                isForegroundObservable,
                logger
        );
        disposables = new CompositeDisposable();
        // ICE server configs are converted here, so a malformed config fails the constructor
        // rather than a later connect.
        iceServers = toIceServers(iceServerConfigs);
        this.logger = logger;
    }

    /**
     * Uses the lock offer protocol to establish the connection and returns the outgoing stream
     *
     * @param videoProviderSource source of the outgoing video
     * @param eventSender connection channel passed on to the video stream manager
     * @return stream of the outgoing video
     */
    public Observable<OutgoingMedraStream> connectAsCallee(
            VideoProviderSource videoProviderSource,
            ConnectionChannel eventSender) {
        // Each connect call creates a new peer connection and overwrites the field.
        peerConnection = peerConnectionFactory.createPeerConnection(createRtcConfiguration(), new PeerObserver());

        // Creation can return null; the failure is reported through the returned Observable rather
        // than thrown.
        if (peerConnection == null) {
            return Observable.error(new MedraException(
                    "Failed to create peer connection",
                    MedraException.ErrorCause.INTERNAL_ERROR
            ));
        }

        // This OfferObserver handles the local offer and the remote answer, telling them apart by
        // the signaling state.
        SdpObserver offerObserver = new OfferObserver(peerConnection);

        // Applying the answer goes through the same offerObserver, whose onSetSuccess then only
        // logs because the state is no longer HAVE_LOCAL_OFFER.
        disposables.add(
                observeEvent("answer-add-description")
                        .subscribe(
                                p -> applyRemoteAnswer(offerObserver, p),
                                this::logError
                        ));

        // The confirm triggers the offer: the observer's onCreateSuccess sets it locally, and its
        // onSetSuccess sends "offer-add-description".
        disposables.add(
                observeEvent("connection-lock-confirm")
                        .subscribe(
                                p -> createOffer(offerObserver, p),
                                this::logError
                        ));

        disposables.add(
                observeEvent("add-ice-candidate")
                        .subscribe(
                                this::addIceCandidate,
                                this::logError
                        ));

        // The eventSender parameter goes only to the stream manager; signaling above uses the
        // field. Each emitted stream is added to the connection and sends a new "connection-lock".
        return connector.createStreamObservable(videoProviderSource, eventSender)
                .doOnNext(this::addLocalStream);
    }

    /**
     * Caller role: answers the remote side's lock and offer and emits a renderer for each remote
     * stream.
     */
    public Observable<MediaStreamRenderer> connectAsCaller() {
        peerConnection = peerConnectionFactory.createPeerConnection(createRtcConfiguration(), new PeerObserver());

        if (peerConnection == null) {
            return Observable.error(new MedraException(
                    "Failed to create peer connection",
                    MedraException.ErrorCause.INTERNAL_ERROR
            ));
        }

        SdpObserver answerObserver = new AnswerObserver(peerConnection);

        // The payload of the lock is not read; any "connection-lock" gets a confirm.
        disposables.add(
                observeEvent("connection-lock")
                        .subscribe(
                                this::sendConnectionLockConfirm,
                                this::logError
                        ));

        // After the remote offer is set, AnswerObserver sees HAVE_REMOTE_OFFER and creates the
        // answer.
        disposables.add(
                observeEvent("offer-add-description")
                        .subscribe(
                                p -> applyRemoteOffer(answerObserver, p),
                                this::logError
                        ));

        disposables.add(
                observeEvent("add-ice-candidate")
                        .subscribe(
                                this::addIceCandidate,
                                this::logError
                        ));

        // Renderers come from streams pushed by PeerObserver.onAddStream; a late subscriber misses
        // streams added earlier.
        return remoteStreamSubject.map(this.connector::createRenderer);
    }

    /**
     * Subscriptions are cleared before the connection is released, so later signaling events no
     * longer reach handlers that use it.
     */
    public synchronized void dispose() {
        disposables.clear();
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
        if (surfaceTextureHelper != null){
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
    }

    /**
     * Username and credential are passed as given by the config, together with the URI in string
     * form.
     */
    private static PeerConnection.IceServer toIceServer(ConnectionConfig.ConfigSection.IceServer config) {
        return PeerConnection.IceServer.builder(config.getUri().toString())
                .setPassword(config.getCredential())
                .setUsername(config.getUsername())
                .createIceServer();
    }

    private void sendConnectionLockConfirm(JSONObject ignored) {
        // The payload is a fresh Math.random() value; the incoming lock data is ignored.
        eventSender.sendValue("connection-lock-confirm", Math.random());
    }

    /**
     * A new outgoing stream replaces the previous one on the connection and sends another
     * "connection-lock", so the caller confirms again and a new offer follows.
     */
    private void addLocalStream(OutgoingMedraStream stream) {
        if (localStream != null) {
            peerConnection.removeStream(localStream.getMediaStream());
        }
        localStream = stream;
        peerConnection.addStream(stream.getMediaStream());
        eventSender.sendValue("connection-lock", Math.random());
    }

    private void applyRemoteAnswer(SdpObserver offerObserver, JSONObject data) throws JSONException {
        setRemoteDescription(offerObserver, data);
    }

    private void applyRemoteOffer(SdpObserver answerObserver, JSONObject data) throws JSONException {
        setRemoteDescription(answerObserver, data);
    }

    /**
     * Shared by both roles; the observer passed in decides what happens once the description is
     * set.
     */
    private void setRemoteDescription(SdpObserver observer, JSONObject data) throws JSONException {
        // getString throws JSONException when "type" or "sdp" is missing; in RxJava the throw from
        // onNext ends that event subscription and the error goes to logError.
        final String type = data.getString("type");
        final String sdp = data.getString("sdp");

        // fromCanonicalForm turns the lowercase type string, such as "offer" or "answer", into the
        // description type.
        final SessionDescription description = new SessionDescription(
                SessionDescription.Type.fromCanonicalForm(type),
                sdp
        );

        peerConnection.setRemoteDescription(observer, description);
    }

    private void addIceCandidate(JSONObject candidate) {
        // The candidate JSON is mapped onto IceCandidateMessage and then converted into the WebRTC
        // candidate type.
        final IceCandidateMessage iceCandidateMessage = JsonUtils.fromJson(
                candidate,
                IceCandidateMessage.class
        );
        peerConnection.addIceCandidate(iceCandidateMessage.toIceCandidate());
    }

    /**
     * Always observes on the field channel, never the channel passed to connectAsCallee.
     */
    private Observable<JSONObject> observeEvent(String event) {
        return JsonEventSource.observeEvent(eventSender, event);
    }

    /**
     * Activity and permission results are forwarded unchanged to the stream manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        connector.handleActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        connector.handlePermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * The confirm payload is not used; only its arrival starts the offer.
     */
    private void createOffer(SdpObserver offerObserver, JSONObject data) {
        peerConnection.createOffer(offerObserver, createMediaConstraints());
    }

    /**
     * A new constraint set each call, asking to receive video; the answer in AnswerObserver uses
     * the same constraints.
     */
    private MediaConstraints createMediaConstraints() {
        final MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true")
        );

        return constraints;
    }

    /**
     * Every signaling subscription error is logged under one tag and is not passed on.
     */
    private void logError(Throwable error) {
        logger.logError("Glia:Medra:PeerConnection", error.getMessage(), error);
    }

    /**
     * A new configuration per connect call: one bundled transport, RTCP multiplexing required,
     * continual ICE gathering, ECDSA certificates, and Plan B semantics, under which this class
     * works with whole streams through addStream, removeStream and onAddStream.
     */
    private PeerConnection.RTCConfiguration createRtcConfiguration() {
        final PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(iceServers);

        config.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        config.keyType = PeerConnection.KeyType.ECDSA;
        config.sdpSemantics = PeerConnection.SdpSemantics.PLAN_B;

        return config;
    }

    /**
     * Keeps the order of the config list.
     */
    private List<PeerConnection.IceServer> toIceServers(List<ConnectionConfig.ConfigSection.IceServer> list) {
        return list.stream()
                .map(PeerConnectionManager::toIceServer)
                .collect(Collectors.toList());
    }


    /**
     * Creates and sends the answer to a remote offer
     */
    public class AnswerObserver implements SdpObserver {
        /**
         * The connection captured at creation, not the manager's field at callback time.
         */
        private final PeerConnection peerConnection;
        /**
         * Kept from onCreateSuccess so onSetSuccess can send the answer's SDP.
         */
        private SessionDescription description;

        public AnswerObserver(PeerConnection peerConnection) {
            this.peerConnection = peerConnection;
        }

        /**
         * Passing this as the observer makes onSetSuccess run again once the local answer is set.
         */
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            this.description = sessionDescription;
            this.peerConnection.setLocalDescription(this, sessionDescription);
        }

        /**
         * Runs twice per exchange: after the remote offer, when the state is HAVE_REMOTE_OFFER,
         * and after the local answer, when the state has moved on and the answer is sent.
         */
        @Override
        public void onSetSuccess() {
            // A pending remote offer means it was just applied; otherwise the answer was set
            // locally.
            if (peerConnection.signalingState() == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) {
                // Remote description was set, create the answer
                peerConnection.createAnswer(this, createMediaConstraints());
                logger.logWarning("Glia:Medra:PeerConnection", "Successfully set remote description");
            } else {
                logger.logWarning("Glia:Medra:PeerConnection", "Successfully set local description");
                try {
                    JSONObject sdpData = new JSONObject();
                    // Same "type" and "sdp" keys that setRemoteDescription reads on the receiving
                    // side.
                    sdpData.put("type", "answer");
                    sdpData.put("sdp", description.description);
                    eventSender.send("answer-add-description", sdpData);
                } catch (Throwable error) {
                    logger.logError(
                            "Glia:Medra:PeerConnection",
                            "Failed to build session description",
                            error
                    );
                }
            }
        }

        @Override
        public void onCreateFailure(String s) {
            logger.logInfo("Glia:Medra:PeerConnection", "Failed to create offer, reason: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            // The log message is chosen by whether a remote description is already present.
            if (peerConnection.getRemoteDescription() == null) {
                logger.logInfo("Glia:Medra:PeerConnection", "Failed to set local session description, reason: " + s);
            } else {
                logger.logInfo("Glia:Medra:PeerConnection", "Failed to set remote session description, reason: " + s);
            }
        }
    }

    /**
     * Creates and sends the local offer
     */
    public class OfferObserver implements SdpObserver {
        /**
         * The connection captured at creation, not the manager's field at callback time.
         */
        private final PeerConnection peerConnection;
        /**
         * Kept from onCreateSuccess so onSetSuccess can send the offer's SDP.
         */
        private SessionDescription description;

        public OfferObserver(PeerConnection peerConnection) {
            this.peerConnection = peerConnection;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            this.description = sessionDescription;
            // Passing this as the observer makes onSetSuccess run for the local offer.
            peerConnection.setLocalDescription(this, sessionDescription);
        }

        @Override
        public void onSetSuccess() {
            // A pending local offer means it was just set and must be sent; otherwise the remote
            // answer was applied.
            if (peerConnection.signalingState() == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                logger.logWarning("Glia:Medra:PeerConnection", "Successfully set local description");
                try {
                    JSONObject sdpData = new JSONObject();
                    // Same "type" and "sdp" keys that setRemoteDescription reads on the receiving
                    // side.
                    sdpData.put("type", "offer");
                    sdpData.put("sdp", description.description);
                    eventSender.send("offer-add-description", sdpData);
                } catch (Throwable error) {
                    logger.logError(
                            "Glia:Medra:PeerConnection",
                            "Failed to build session description",
                            error
                    );
                }
            } else {
                logger.logWarning("Glia:Medra:PeerConnection", "Successfully set remote description");
            }
        }

        @Override
        public void onCreateFailure(String s) {
            logger.logInfo("Glia:Medra:PeerConnection", "Failed to create offer, reason: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            // The log message is chosen by whether a remote description is already present.
            if (peerConnection.getRemoteDescription() == null) {
                logger.logInfo("Glia:Medra:PeerConnection", "Failed to set local session description, reason: " + s);
            } else {
                logger.logInfo("Glia:Medra:PeerConnection", "Failed to set remote session description, reason: " + s);
            }
        }
    }

    /**
     * Listens for peer connection events
     */
    public class PeerObserver extends PeerConnectionObserverAdapter {

        @Override
        public void onAddStream(MediaStream stream) {
            // Every remote stream is pushed to the subject that connectAsCaller maps into
            // renderers.
            remoteStreamSubject.onNext(stream);
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // With continual gathering, candidates can keep arriving, and each one is sent to the
            // peer as it appears.
            logger.logWarning("Glia:Medra:PeerConnection", "Received local ICE candidate");
            eventSender.send(
                    "add-ice-candidate",
                    IceCandidateMessage.fromIceCandidate(iceCandidate)
            );
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            // ICE, gathering and signaling state changes are only logged; nothing else reacts to
            // them here.
            logger.logWarning("Glia:Medra:PeerConnection", "ICE connection state changed, " +
                    "new state: " + iceConnectionState.toString());
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            logger.logWarning("Glia:Medra:PeerConnection", "ICE gathering state changed, " +
                    "new state: " + iceGatheringState.toString());
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            logger.logWarning("Glia:Medra:PeerConnection", "signaling state changed, " +
                    "new state: " + signalingState.toString());
        }
    }
}
