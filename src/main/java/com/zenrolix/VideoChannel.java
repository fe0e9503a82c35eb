/*
 * Runs a media session with a peer over a message channel: it listens for the peer's communication
 * requests and its stop, hold and resume messages, hands each request to subscribers as a
 * resolver, and on accept sends an acceptance, waits for confirmation and starts local and remote
 * video through two starters. Stopping, whether asked locally or by the peer, releases streams,
 * stops both starters, disposes the subscriptions, releases the EGL context and the factory, then
 * emits DISCONNECTED and completes the state stream. A check on the disposed state of the main
 * subscription set makes a second stop do nothing.
 */
package com.zenrolix;

import android.content.Context;
import android.content.Intent;

import com.zenrolix.webrtc.DefaultVideoDecoderFactory;
import com.zenrolix.webrtc.DefaultVideoEncoderFactory;
import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.PeerConnectionFactory;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.List;
import java.util.Optional;

import org.json.JSONObject;

public class VideoChannel {
    /**
     * DISCONNECTED is the only state; the state stream emits it once and then completes.
     */
    public enum ConnectionState {
        DISCONNECTED
    }

    /**
     * The constructors read these package-private fields directly: the sender for every message,
     * and the ICE config and context for the starters and the factory.
     */
    public static class MedraConfig {
        ConnectionChannel messageSender;
        ConnectionConfig.ConfigSection iceConfig;
        Context appContext;
        int sessionId;
    }

    /**
     * Empty until an accepted request produces tracks; it then holds the latest VideoTracks so
     * that a release can disconnect its streams.
     */
    private Optional<VideoTracks> mediaStreams = Optional.empty();

    private final MediaSessionStarter remoteVideoController;
    private final PeerConnectionFactory peerConnectionFactory;
    private final EglBase eglBase;
    /**
     * disposables holds the long-lived message subscriptions and is disposed for good on stop;
     * streamDisposables holds per-stream watchers and is only cleared, so it can serve the next
     * streams.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables;
    private final io.reactivex.rxjava3.disposables.CompositeDisposable streamDisposables;
    private final ConnectionChannel messageSender;
    private final io.reactivex.rxjava3.core.Observable<JSONObject> resumeEvents;
    private final Subject<ConnectionState> connectionStateSubject;
    private final io.reactivex.rxjava3.core.Observable<JSONObject> stopCommunicationEvents;
    private final io.reactivex.rxjava3.core.Observable<JSONObject> confirmCommunicationEvents;
    private final io.reactivex.rxjava3.core.Observable<JSONObject> holdEvents;
    private final io.reactivex.rxjava3.core.Observable<JSONObject> stopStreamsEvents;
    /**
     * A PublishSubject, so a request that arrives before anyone subscribes is not delivered to
     * later subscribers.
     */
    private final Subject<RequestResolver> communicationRequestSubject = PublishSubject.create();
    private final io.reactivex.rxjava3.core.Observable<CommunicationRequestMessage> communicationRequests;

    private final UpgradableMediaSessionStarter localVideoController;

    private final LogWriter logger;

    public VideoChannel(MedraConfig config, io.reactivex.rxjava3.core.Observable<Boolean> isForeground, LogWriter logger) {
        // Creates a new EGL context, which disposeConnection releases on stop.
        this(config,
                EglBase.create(),
                isForeground,
                logger
        );
    }

    public VideoChannel(MedraConfig config, EglBase eglBase, io.reactivex.rxjava3.core.Observable<Boolean> isForeground, LogWriter logger) {
        // Also initialises WebRTC and builds a factory tied to this EGL context; the factory is
        // disposed on stop.
        this(config,
                eglBase,
                createPeerConnectionFactory(config.appContext, eglBase.getEglBaseContext()),
                isForeground,
                logger
        );
    }

    public VideoChannel(MedraConfig config, EglBase eglBase, PeerConnectionFactory peerConnectionFactory, io.reactivex.rxjava3.core.Observable<Boolean> isForeground, LogWriter logger) {
        // Local and remote video starters get separate channels derived from the same sender, local
        // and remote respectively. Both share the one factory and EGL context.
        this(config,
                new UpgradableMediaSessionStarter(
                        config.iceConfig,
                        config.messageSender.advanceLocal(11.0),
                        config.appContext,
                        peerConnectionFactory,
                        eglBase,
                        isForeground,
                        logger
                ),
                new MediaSessionStarter(
                        config.iceConfig,
                        config.messageSender.advanceRemote(11.0),
                        config.appContext,
                        peerConnectionFactory,
                        eglBase,
                        isForeground,
                        logger
                ),
                peerConnectionFactory,
                eglBase,
                new io.reactivex.rxjava3.disposables.CompositeDisposable(),
                logger
        );
    }

    /**
     * Event streams are built first and the subscriptions come last, after every field they read
     * is set. The confirm stream uses the field and the others use config.messageSender, which is
     * the same object.
     */
    public VideoChannel(MedraConfig config, UpgradableMediaSessionStarter localVideoController, MediaSessionStarter remoteVideoController, PeerConnectionFactory peerConnectionFactory, EglBase eglBase, io.reactivex.rxjava3.disposables.CompositeDisposable streamDisposables, LogWriter logger) {
        this.messageSender = config.messageSender;
        this.localVideoController = localVideoController;
        this.remoteVideoController = remoteVideoController;
        this.peerConnectionFactory = peerConnectionFactory;
        this.eglBase = eglBase;

        confirmCommunicationEvents = JsonEventSource
                .observeEvent(messageSender, "medra-confirm-communication-request");

        communicationRequests = JsonEventSource
                .observeEvent(config.messageSender, "medra-request-communication")
                .map(VideoChannel::parseCommunicationRequest);

        stopCommunicationEvents = JsonEventSource
                .observeEvent(config.messageSender, "medra-stop-communication");

        stopStreamsEvents = JsonEventSource
                .observeEvent(config.messageSender, "medra-stop-streams");

        holdEvents = JsonEventSource
                .observeEvent(config.messageSender, "medra-hold-communication");

        resumeEvents = JsonEventSource
                .observeEvent(config.messageSender, "medra-resume-communication");

        this.logger = logger;

        connectionStateSubject = PublishSubject.create();

        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

        this.streamDisposables = streamDisposables;

        subscribeToRequests();
        subscribeToStopEvents();
        observeHoldStatus();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        localVideoController.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        localVideoController.onPermissionsResult(requestCode, permissions, grantResults);
    }

    public synchronized void stopCommunication() {
        // Returns at once if already stopped, so a second call sends nothing and emits nothing.
        if (disposables.isDisposed()) return;
        // The peer is told before resources are released; a stop coming from the peer goes through
        // onStopCommunicationEvent instead, which sends nothing back.
        messageSender.send("medra-stop-communication", new JSONObject());
        disposeConnection();
        connectionStateSubject.onNext(ConnectionState.DISCONNECTED);
        // Completing the subject ends the state stream: current subscribers see DISCONNECTED once
        // and then completion, and later subscribers get only completion.
        connectionStateSubject.onComplete();
    }

    public io.reactivex.rxjava3.core.Observable<RequestResolver> getCommunicationRequests() {
        return communicationRequestSubject;
    }

    public io.reactivex.rxjava3.core.Observable<ConnectionState> getConnectionState() {
        return connectionStateSubject;
    }

    // Emits true when the call is put on hold and false when it resumes
    public io.reactivex.rxjava3.core.Observable<Boolean> observeHoldStatus() {
        // Both sources read the same sender, so the output follows message order: hold, hold,
        // resume gives true, true, false.
        return io.reactivex.rxjava3.core.Observable.merge(
                holdEvents.map(VideoChannel::toTrue),
                resumeEvents.map(VideoChannel::toFalse)
        );
    }

    public io.reactivex.rxjava3.core.Observable<ConnectionState> observeDisconnected() {
        return getConnectionState().filter(VideoChannel::isDisconnected);
    }

    private static boolean isDisconnected(ConnectionState x) {
        return x == ConnectionState.DISCONNECTED;
    }

    private static Boolean toFalse(JSONObject x) {
        return false;
    }

    private static Boolean toTrue(JSONObject x) {
        return true;
    }

    private static CommunicationRequestMessage parseCommunicationRequest(JSONObject msg) {
        return JsonUtils.fromJson(msg, CommunicationRequestMessage.class);
    }

    /**
     * Each request becomes a resolver whose accept and decline callbacks keep this request's id;
     * nothing is sent until a subscriber calls one of them.
     */
    private void onCommunicationRequest(CommunicationRequestMessage msg) {
        logger.logWarning("Glia:Medra:Connection", "Received communication request");
        Double reqId = msg.getId();
        RequestResolver.AcceptListener onAccept = (options) -> connectCommunication(reqId, msg, options);
        Runnable onDecline = () -> declineCommunication(reqId);

        communicationRequestSubject.onNext(new RequestResolver(msg, onAccept, onDecline));
    }

    // Sends the acceptance, waits for the confirmation and then starts the media streams
    private io.reactivex.rxjava3.core.Observable<VideoTracks> connectCommunication(Double reqId,
                                         CommunicationRequestMessage msg,
                                         RequestResolver.AcceptOptions options) {
        logger.logWarning("Glia:Medra:Connection", "Communication request accepted");

        // The confirmation subscription is made before the acceptance is sent, so a confirmation
        // that arrives at once is still seen.
        return io.reactivex.rxjava3.core.Observable.create((emitter) -> {
                    emitter.setDisposable(confirmCommunicationEvents.subscribe(emitter::onNext, emitter::onError, () -> emitter.onComplete()
                    ));
                    messageSender.send("medra-accept-communication", options.resolve(reqId));
                })
                .take(1)
                .flatMap((ignore) -> startMediaStreams(msg, options))
                .doOnNext(this::setMediaStreams)
                .doOnNext(this::subscribeToStreamDisconnect);
    }

    private io.reactivex.rxjava3.core.Observable<VideoTracks> startMediaStreams(CommunicationRequestMessage msg, RequestResolver.AcceptOptions options) {
        // Earlier streams are stopped and announced to the peer, and both starters are released,
        // before new streams start.
        sendStopStreams();
        pauseMedia();

        // Local and remote video are combined into one VideoTracks. onStreamFailure, given here, stops
        // the whole communication, not just the streams.
        return io.reactivex.rxjava3.core.Observable.combineLatest(
                startLocalVideo(msg, options),
                startRemoteVideo(msg),
                VideoTracks::new
        ).doOnError(this::onStreamFailure);
    }

    private void setMediaStreams(VideoTracks mediaStreams) {
        this.mediaStreams = Optional.of(mediaStreams);
    }

    private void subscribeToStreamDisconnect(VideoTracks mediaStreams) {
        // With no local video there is nothing to watch; the end of remote video does not trigger
        // a stop here.
        if (mediaStreams.getLocalVideo() == null) return;

        // When local video reports disconnected, the peer is told to stop streams and all streams
        // are released; the watcher lives in streamDisposables, so releaseStreams cancels it.
        streamDisposables.add(mediaStreams.getLocalVideo().observeState("disconnected")
                .subscribe(this::onStreamsStopRequested, this::logError)
        );
    }

    private io.reactivex.rxjava3.core.Observable<Optional<MediaStreamRenderer>> startRemoteVideo(CommunicationRequestMessage msg) {
        // The remote video follows the offer flag. A disabled side yields an empty Optional, so the combined
        // stream still emits.
        if (msg.getOffer().hasVideo()) {
            return remoteVideoController.start(msg.getId());
        } else {
            return io.reactivex.rxjava3.core.Observable.just(Optional.<MediaStreamRenderer>empty());
        }
    }

    private io.reactivex.rxjava3.core.Observable<Optional<OutgoingMedraStream>> startLocalVideo(CommunicationRequestMessage msg, RequestResolver.AcceptOptions options) {
        // Local video starts only when the request asks for video and the accept options are the
        // video kind that carries a source; otherwise an empty Optional lets combineLatest still
        // emit.
        if (msg.getRequest().isVideoRequested() && options instanceof RequestResolver.AcceptOptions.VideoAcceptOptions) {
            RequestResolver.AcceptOptions.VideoAcceptOptions videoOptions = (RequestResolver.AcceptOptions.VideoAcceptOptions) options;
            return localVideoController.start(msg.getId(), videoOptions.getVideoSource());
        } else {
            return io.reactivex.rxjava3.core.Observable.just(Optional.<OutgoingMedraStream>empty());
        }
    }

    private void onStreamFailure(Throwable error) {
        logger.logError("Glia:Medra:Connection", "Failed to establish media streams for Medra" +
                " connection. Stopping/restarting Medra connection", error);
        // This runs as a side effect of the error, so the subscriber still receives the error
        // after the channel has stopped.
        stopCommunication();
    }

    private void logError(Throwable error) {
        logger.logError("Glia:Medra:Connection", error.getMessage(), error);
    }

    private void declineCommunication(Double id) {
        logger.logDebug("Glia:Medra:Connection", "Communication request declined");

        // The decline carries only the request id, and the channel stays open for later requests.
        messageSender.send("medra-decline-communication", new JsInterface(id));
    }

    private void subscribeToRequests() {
        // A parse or delivery error is logged and, because an error ends the stream, later
        // requests are then no longer handled.
        disposables.add(
                communicationRequests.subscribe(this::onCommunicationRequest, this::logError)
        );
    }

    private void subscribeToStopEvents() {
        disposables.add(
                stopCommunicationEvents
                        .subscribe(this::onStopCommunicationEvent, this::logError)
        );

        disposables.add(
                stopStreamsEvents
                        .subscribe(this::onStopStreamsEvent, this::logError)
        );
    }

    private synchronized void onStopCommunicationEvent(JSONObject msg) {
        // A stop from the peer disposes everything and, unlike stopCommunication, sends no stop
        // message back. DISCONNECTED follows, so the owner can ask for a new connection.
        if (disposables.isDisposed()) return;
        disposeConnection();
        connectionStateSubject.onNext(ConnectionState.DISCONNECTED);
        connectionStateSubject.onComplete();
    }

    private void onStopStreamsEvent(JSONObject msg) {
        // A stop-streams message from the peer releases streams without sending a reply, unlike
        // sendStopStreams.
        releaseStreams();
    }

    private void onStreamsStopRequested(String msg) {
        sendStopStreams();
    }

    private void sendStopStreams() {
        messageSender.send("medra-stop-streams", new JSONObject());
        releaseStreams();
    }

    private void releaseStreams() {
        // Clearing first cancels the disconnect watcher, so disconnecting the local stream below
        // does not send another stop-streams message.
        streamDisposables.clear();
        mediaStreams.map(VideoTracks::getLocalVideos).ifPresent(VideoChannel::stopLocalStreams);
        mediaStreams.map(VideoTracks::getRemoteVideos).ifPresent(VideoChannel::stopRemoteStreams);
    }

    private static void stopLocalStreams(List<OutgoingMedraStream> streams) {
        streams.forEach(OutgoingMedraStream::disconnect);
    }

    private static void stopRemoteStreams(List<MediaStreamRenderer> streams) {
        streams.forEach(MediaStreamHolder::disconnect);
    }

    private synchronized void disposeConnection() {
        // The synchronized check lets only the first caller release the EGL context and the
        // factory.
        if (disposables.isDisposed()) return;

        releaseStreams();
        localVideoController.stop();
        remoteVideoController.stop();
        // dispose follows clear, and afterwards isDisposed is true, which every stop path checks.
        disposables.clear();
        disposables.dispose();
        // The EGL context and the factory go last, after the starters that use them have stopped.
        eglBase.release();
        peerConnectionFactory.dispose();
    }

    private void pauseMedia() {
        // Unlike disposeConnection, which calls stop on the starters, this calls release, and it
        // runs before each new pair of streams starts.
        localVideoController.release();
        remoteVideoController.release();
    }

    private static PeerConnectionFactory createPeerConnectionFactory(final Context context,
                                                                     final EglBase.Context eglBaseContext) {
        // Initialisation must come before the builder; it turns on the Intel VP8 field trial.
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setFieldTrials("WebRTC-IntelVP8/Enabled/")
                        .createInitializationOptions()
        );

        return PeerConnectionFactory.builder()
                .setOptions(new PeerConnectionFactory.Options())
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(
                        eglBaseContext,
                        true,
                        true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBaseContext))
                .createPeerConnectionFactory();
    }
}
