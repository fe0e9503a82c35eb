/*
 * Starts media sessions on the callee side with a given video source, and holds at most one
 * PeerConnectionManager. Each start disposes the previous session before building a new one. The
 * host must route activity and permission results through this class so they reach the current
 * session. With no session, those results are dropped.
 */
package com.zenrolix;

import android.content.Context;
import android.content.Intent;

import com.zenrolix.webrtc.EglBase;
import com.zenrolix.webrtc.PeerConnectionFactory;

import io.reactivex.rxjava3.core.Observable;

import java.util.Optional;

public class UpgradableMediaSessionStarter {

    private final ConnectionConfig.ConfigSection config;
    private final ConnectionChannel channel;
    private final Context context;
    private final PeerConnectionFactory peerConnectionFactory;
    private final EglBase eglBase;
    private final Observable<Boolean> isForeground;
    /**
     * Logger handed unchanged to each new session.
     */
    private final LogWriter logger;

    /**
     * The latest session, or null before the first start. Results that arrive while it is null are
     * ignored.
     */
    private PeerConnectionManager session;

    public UpgradableMediaSessionStarter(ConnectionConfig.ConfigSection config, ConnectionChannel channel,
                                         Context context, PeerConnectionFactory peerConnectionFactory,
                                         EglBase eglBase, Observable<Boolean> isForeground, LogWriter logger) {
        this.config = config;
        this.channel = channel;
        this.context = context;
        this.peerConnectionFactory = peerConnectionFactory;
        this.eglBase = eglBase;
        this.isForeground = isForeground;
        this.logger = logger;
    }

    /**
     * Advances the local side of the channel by requestId, unlike MediaSessionStarter, which
     * advances the remote side. The session is kept for result forwarding and release.
     */
    public Observable<Optional<OutgoingMedraStream>> start(double requestId, VideoProviderSource videoSource) {
        // Disposes any earlier session first, so only one peer connection stays active after a
        // restart.
        release();
        session = new PeerConnectionManager(this.config.iceServers, this.channel.advanceLocal(requestId), this.context, this.peerConnectionFactory, this.eglBase, this.isForeground, this.logger);
        // The channel is passed again to connectAsCallee along with the video source, and every
        // emission is wrapped as a present Optional.
        return session.connectAsCallee(videoSource, this.channel).map(Optional::of);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (session != null) {
            session.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (session != null) {
            session.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
