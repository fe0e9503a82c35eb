/*
 * Starts media sessions on the caller side. Each session is a PeerConnectionManager built from the
 * configured ICE servers and the shared WebRTC factory, EGL base, foreground signal and logger.
 * The class holds at most one session at a time. Each start disposes the previous session before
 * replacing it, and stop and release dispose the current one.
 */
package com.zenrolix;

import android.content.Context;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.PeerConnectionFactory;

import io.reactivex.rxjava3.core.Observable;

import java.util.Optional;

public class MediaSessionStarter {

    private final ConnectionConfig.ConfigSection config;
    private final ConnectionChannel channel;
    private final Context context;
    private final PeerConnectionFactory peerConnectionFactory;
    private final EglBase eglBase;
    private final LogWriter logger;
    /**
     * Foreground signal handed unchanged to each new session.
     */
    private final Observable<Boolean> isForeground;

    /**
     * Session from the latest start, or null before the first one.
     */
    private PeerConnectionManager session;

    public MediaSessionStarter(ConnectionConfig.ConfigSection config, ConnectionChannel channel, Context context, PeerConnectionFactory peerConnectionFactory, EglBase eglBase, Observable<Boolean> isForeground, LogWriter logger) {
        this.config = config;
        this.channel = channel;
        this.context = context;
        this.peerConnectionFactory = peerConnectionFactory;
        this.eglBase = eglBase;
        this.logger = logger;
        this.isForeground = isForeground;
    }

    /**
     * Builds a new session on the caller side, with the remote side of the channel advanced by
     * requestId. The session is kept so stop and release can dispose it.
     */
    public Observable<Optional<MediaStreamRenderer>> start(double requestId) {
        // Disposes any earlier session first, so a restart does not leave the previous peer
        // connection running.
        release();
        session = new PeerConnectionManager(this.config.iceServers, this.channel.advanceRemote(requestId), this.context, this.peerConnectionFactory, this.eglBase, this.isForeground, this.logger);
        return session.connectAsCaller()
                .map(t -> Optional.of(t));
    }

    public void stop() {
        release();
    }

    public void release() {
        if (session != null) {
            session.dispose();
        }
    }
}
