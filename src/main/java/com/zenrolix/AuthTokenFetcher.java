/*
 * Builds a hot stream of pub/sub clients that follows connectivity and visitor authentication.
 * Each connected network state subscribes to the visitor authentication stream. Each
 * authentication received becomes a new PubSubClient aimed at the site's pub/sub URL. scan
 * disconnects the client it replaces, so only the newest stays open. replay(1) is connected at
 * once, so the stream starts working before anyone subscribes, and a late subscriber gets the
 * current client straight away.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.internal.AppComponents;
import com.zenrolix.androidsdk.internal.NetworkStateMonitor.NetworkState;
import com.zenrolix.androidsdk.internal.VisitorManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.observables.ConnectableObservable;

import java.util.Collections;

public class AuthTokenFetcher {

    /**
     * Supplies the pub/sub address that buildPubSubClient reads on every call.
     */
    private final SiteUrlProvider siteConfig;
    /**
     * Source of the VisitorAuthentication values that trigger each new client.
     */
    private final VisitorManager visitorManager;
    /**
     * Source of the device network-state emissions that start the whole chain.
     */
    private final AppComponents appComponents;

    public AuthTokenFetcher(SiteUrlProvider config,
                     VisitorManager visitorManager,
                     AppComponents appComponents) {
        this.visitorManager = visitorManager;
        this.siteConfig = config;
        this.appComponents = appComponents;
    }

    public Observable<PubSubClient> observePubSubClients() {
        // Connected states alone pass the filter. flatMap keeps every inner subscription it opens,
        // so each connected state adds another subscription to the visitor stream, and every
        // authentication from any of them yields a new client.
        ConnectableObservable<PubSubClient> pubSubClients = appComponents.observeDeviceStatus()
                .filter(NetworkState::isConnected)
                .flatMap(this::awaitSessionReady)
                .map(this::buildPubSubClient)
                .scan(this::keepLatestClient)
                .replay(1);
        // Connecting here starts the network subscription at once, even though the stream is
        // returned after this line, and it is never disconnected.
        pubSubClients.connect();
        // Callers share one upstream chain, and a subscriber gets the latest client that replay(1)
        // cached, not a fresh build.
        return pubSubClients;
    }

    /**
     * Ignores the network state; reconnecting simply re-attaches to whatever the visitor manager
     * emits.
     */
    private ObservableSource<VisitorAuthentication> awaitSessionReady(NetworkState networkState) {
        return visitorManager.getVisitorObservable();
    }

    /**
     * scan passes the first client through without calling this. From the second one on, the
     * previous client is disconnected before the new one replaces it, so at most one client is
     * left undisconnected.
     */
    private PubSubClient keepLatestClient(PubSubClient previous, PubSubClient current) {
        previous.disconnect();
        return current;
    }

    /**
     * Public as well as stream-internal, so any call from outside builds a client that scan will
     * never disconnect.
     */
    public PubSubClient buildPubSubClient(VisitorAuthentication authentication) {
        // Read on every build, so a change in what the provider returns affects only clients built
        // afterwards.
        String pubsubUrl = siteConfig.getPubSubUrl();
        // The access token goes in a one-entry, immutable map under the key access_token. The
        // visitor id is passed separately.
        return new PubSubClient(pubsubUrl,
                Collections.singletonMap("access_token", authentication.getAccessToken()),
                authentication.getVisitorId());
    }
}
