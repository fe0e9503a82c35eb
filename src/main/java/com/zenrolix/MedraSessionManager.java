/*
 * Creates and tracks media sessions over an event socket and opens voice-call clients, holding the
 * Android context only weakly. openSession runs a handshake: it listens for "medra-ready" events,
 * then sends its own ready message with a random session id. Each ready event with a new peer id
 * releases the previous session, builds a VideoChannel, stores it as current and sends ready
 * again. createClient hands connecting to VoiceCallConnector, and both paths end in a
 * MedraException once the context has been collected.
 */
package com.zenrolix;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONObject;

public class MedraSessionManager {
    private final VoiceCallConnector client;
    private final WeakReference<Context> contextRef;
    /**
     * Session ids come from nextInt, so any int, including negatives, is possible.
     */
    private final Random random = new Random();
    private final io.reactivex.rxjava3.core.Observable<Boolean> activityResumed;
    private final LogWriter logger;
    /**
     * Only the latest session is kept; buildSession stops it before a replacement is built.
     */
    private VideoChannel currentSession;

    public enum ClientType {
        @com.google.gson.annotations.SerializedName("browser")
        BROWSER;

        public String value() {
            return this.toString().toLowerCase();
        }
    }

    private void sendReady(EventSocket em, int sessionId) {
        // The int session id travels as a Double in the event payload.
        em.send("medra-ready", JsonUtils.toJsonObject(new MedraReadyEvent(Double.valueOf(sessionId))));
    }

    private static MedraReadyEvent parseReady(JSONObject data) {
        return JsonUtils.fromJson(data, MedraReadyEvent.class);
    }

    private io.reactivex.rxjava3.core.Observable<MedraReadyEvent> awaitReady(EventSocket em) {
        return JsonEventSource.observeEvent(em, "medra-ready").map(MedraSessionManager::parseReady);
    }

    private void bindReadySignal(EventSocket em, int sessionId, io.reactivex.rxjava3.core.ObservableEmitter<MedraReadyEvent> emitter) {
        // Setting the disposable on the emitter means disposing the returned Observable also stops
        // listening, and distinct by id turns repeated ready events from the same peer into one
        // session.
        emitter.setDisposable(awaitReady(em)
                .distinct(MedraReadyEvent::getId)
                .subscribe(emitter::onNext, emitter::onError, emitter::onComplete));
        // Sent only after subscribing, so a prompt reply is not missed.
        sendReady(em, sessionId);
    }

    private VideoChannel buildSession(EventSocket em, int sessionId, ConnectionConfig config, MedraReadyEvent ready) {
        // Released before the context check, so if that check throws, no stale session is left
        // current.
        releaseSession();
        // The channel carries both this side's session id and the peer id from the ready event.
        ConnectionChannel messageSender = new ConnectionChannel(em, Double.valueOf(sessionId), ready.getId(), logger);
        Context context = this.contextRef.get();
        if (context == null) {
            throw new MedraException("Context can't be null", MedraException.ErrorCause.INTERNAL_ERROR);
        }

        VideoChannel.MedraConfig sessionConfig = new VideoChannel.MedraConfig();
        sessionConfig.messageSender = messageSender;
        sessionConfig.sessionId = sessionId;
        sessionConfig.appContext = context;
        sessionConfig.iceConfig = config.iceConfig;
        return createSession(sessionConfig);
    }

    private void storeSession(EventSocket em, int sessionId, VideoChannel session) {
        currentSession = session;
        // A second ready message goes out once the session is stored; a reply carrying an id
        // already seen is dropped by distinct.
        sendReady(em, sessionId);
    }

    public io.reactivex.rxjava3.core.Observable<VideoChannel> openSession(EventSocket em, ConnectionConfig config) {
        int sessionId = random.nextInt();
        String prefix = config.prefix;
        EventSocket eventSocket = prefix != null ? new PrefixedEventEmitter(em, prefix) : em;
        // Nothing runs until subscription, and each subscription repeats the handshake with the
        // same sessionId captured above.
        return io.reactivex.rxjava3.core.Observable
                .<MedraReadyEvent>create(emitter -> bindReadySignal(eventSocket, sessionId, emitter))
                .map(ready -> buildSession(eventSocket, sessionId, config, ready))
                .doOnNext(session -> storeSession(eventSocket, sessionId, session));
    }

    public io.reactivex.rxjava3.core.Single<VoiceCall> createClient(String endpoint, String token) {
        Context context = this.contextRef.get();
        if (context == null) {
            return io.reactivex.rxjava3.core.Single.error(new MedraException("Context can't be null", MedraException.ErrorCause.INTERNAL_ERROR));
        }
        return client.connect(endpoint, token, context);
    }

    public MedraSessionManager(String endpoint, Context context, io.reactivex.rxjava3.core.Observable<Boolean> activityResumed, LogWriter logger) {
        client = new VoiceCallConnector(new VisitorApiClient(endpoint));
        // Only a weak reference is held, so the manager does not keep the context alive.
        contextRef = new WeakReference<>(context);
        this.activityResumed = activityResumed;
        this.logger = logger;
    }

    public VideoChannel createSession(VideoChannel.MedraConfig config) {
        return new VideoChannel(config, activityResumed, logger);
    }

    private void releaseSession() {
        if (currentSession != null) {
            currentSession.stopCommunication();
            currentSession = null;
        }
    }
}
