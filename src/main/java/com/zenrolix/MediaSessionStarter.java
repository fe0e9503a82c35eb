package com.zenrolix;

import android.content.Context;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.PeerConnectionFactory;

import io.reactivex.rxjava3.core.Observable;

import java.util.Optional;

public class MediaSessionStarter {

    private final ConnectionConfig.ConfigSection config;
    private final ConnectionChannel settings;
    private final Context context;
    private final PeerConnectionFactory peerConnectionFactory;
    private final EglBase eglBase;
    private final LogWriter eventHandler;
    private final Observable<Boolean> permissionsStream;

    private PeerConnectionManager session;

    public MediaSessionStarter(ConnectionConfig.ConfigSection config, ConnectionChannel settings, Context context, PeerConnectionFactory peerConnectionFactory, EglBase eglBase, Observable<Boolean> permissionsStream, LogWriter eventHandler) {
        this.config = config;
        this.settings = settings;
        this.context = context;
        this.peerConnectionFactory = peerConnectionFactory;
        this.eglBase = eglBase;
        this.eventHandler = eventHandler;
        this.permissionsStream = permissionsStream;
    }

    /**
     * Builds a new session on the caller side, with the remote side of the settings advanced to
     * now. The session is kept so stop and release can dispose it.
     */
    public Observable<Optional<MediaStreamRenderer>> start(double now) {
        release();
        session = new PeerConnectionManager(this.config.iceServers, this.settings.advanceRemote(now), this.context, this.peerConnectionFactory, this.eglBase, this.permissionsStream, this.eventHandler);
        return session.connectAsCaller()
                .map(t -> Optional.of(t));
    }

    /**
     * stop and release behave the same.
     */
    public void stop() {
        release();
    }

    /**
     * Nothing happens before start. The field is not cleared, so repeated calls reach the same
     * session again.
     */
    public void release() {
        if (session != null) {
            session.dispose();
        }
    }
}
