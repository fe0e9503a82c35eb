/*
 * Wraps a socket client for publish-subscribe channels. The socket connects when the client is
 * built, and each subscription to joinChannel asks the socket to join a channel and emits that
 * channel once joined. A cancelled flag for each join lets a late result leave the channel after
 * the subscriber is gone. Repeated failures are logged once per exception type until a successful
 * join or a channel-ready callback clears the record.
 */
package com.zenrolix;

import java.io.EOFException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class PubSubClient {

    private final SocketClient socket;
    private final PubSubErrorLogger logger;

    private String channelName;
    private boolean connected = false;

    public PubSubClient(final String url, final Map<String, String> params, final String channelName) {
        this(new BaseSocket(url, params), new PubSubErrorLogger());
        // Set after the delegated constructor has already connected the socket; the name is only
        // stored and returned, never joined.
        this.channelName = channelName;
    }

    public PubSubClient(SocketClient socket, PubSubErrorLogger logger) {
        this.socket = socket;
        this.logger = logger;
        connectSocket();
    }

    public io.reactivex.rxjava3.core.Observable<EventChannel> joinChannel(final String channelName) {
        return joinChannel(channelName, null);
    }

    public io.reactivex.rxjava3.core.Observable<EventChannel> joinChannel(final String name,
                                                final Map<String, Object> payload) {
        Logger2.debug("Sdk:Pubsub", "joinChannel", name, payload);
        // The prefix appears only in log messages, so a name like engagement:42 is logged as
        // engagement.
        final String channelPrefix = name.split(":")[0];
        // The join runs on each subscription, not when this method is called, so two subscribers
        // trigger two joins.
        return io.reactivex.rxjava3.core.Observable.<EventChannel>create(emitter -> subscribeToChannel(payload, name, channelPrefix, emitter))
                .distinctUntilChanged();
    }

    private void subscribeToChannel(Map<String, Object> payload,
                                    String channelName,
                                    String channelPrefix,
                                    io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        // While disconnected, the emitter is left untouched, so the subscriber gets no channel, no
        // error and no completion.
        if (!connected) {
            return;
        }

        // Shared by the cancel action and the join callback, which may run after disposal.
        AtomicBoolean cancelled = new AtomicBoolean(false);

        emitter.setCancellable(() -> cancelJoin(cancelled));

        Map<String, Object> payloadNotNull = payload == null ? Collections.emptyMap() : payload;

        socket.joinChannel(channelName, payloadNotNull, (channel, error) ->
                handleJoinResult(cancelled, channelPrefix, emitter, channel, error)
        );
    }

    private static void cancelJoin(AtomicBoolean cancelled) {
        cancelled.set(true);
    }

    private void handleJoinResult(AtomicBoolean cancelled, String channelPrefix, io.reactivex.rxjava3.core.ObservableEmitter emitter, EventChannel channel, Throwable error) {
        Logger2.debug("Sdk:Pubsub", "socket.joinChannel", channel, error);
        // The subscriber is gone, so the joined channel is left
        if (cancelled.get()) {
            if (channel != null) {
                channel.leave(null);
            }
            return;
        }

        // A success resets the logger, so the next failure of any type is logged again.
        if (error == null) {
            Logger2.info("Sdk:Pubsub", "Joining PubSub channel [" + channelPrefix + "] succeeded");
            logger.clearErrors();
            channel.setReadyCallback(this::onSubscribed);
            emitter.onNext(channel);
        } else if (error instanceof TimeoutException || error instanceof EOFException) {
            logger.logWarningOnce("Network issue when joining PubSub channel [" + channelPrefix + "]", error);
        } else {
            logger.logErrorOnce("Error when joining PubSub channel [" + channelPrefix + "]", error);
            emitter.onError(new PubSubJoinException(error.getMessage()));
        }
    }

    private void onSocketError(Throwable throwable) {
        logger.logWarningOnce("PubSub connection error", throwable);
    }

    /**
     * Returns kotlin.Unit because the ready callback is a Kotlin function that expects a value.
     */
    private kotlin.Unit onSubscribed() {
        logger.clearErrors();
        return kotlin.Unit.INSTANCE;
    }

    private static void onSocketReconnected() {
    }

    private static void onSocketClosed() {
    }

    public String getChannelName() {
        return channelName;
    }

    private void connectSocket() {
        // The handlers are registered before connect, so errors raised while connecting reach the
        // logger.
        socket.onError(error -> onSocketError(error));
        socket.onOpen(() -> onSocketReconnected());
        socket.onClose(() -> onSocketClosed());
        socket.connect();
        // The flag is set once connect has been called, without waiting for the socket to open.
        connected = true;
    }

    public void disconnect() {
        socket.disconnect();
        // After this, later subscriptions to joinChannel do nothing.
        connected = false;
    }

    // Logs each error type only once until the errors are cleared
    public static class PubSubErrorLogger {
        /**
         * Keyed by exception class, so a second TimeoutException with another message is dropped,
         * while an EOFException after it is still logged.
         */
        private final Set<Class<? extends Throwable>> loggedErrorTypes;

        public PubSubErrorLogger() {
            loggedErrorTypes = new HashSet<>();
        }

        public void clearErrors() {
            loggedErrorTypes.clear();
        }

        public void logErrorOnce(String message, Throwable error) {
            if (loggedErrorTypes.add(error.getClass())) {
                Logger2.debug("Sdk:Pubsub", message, error);
            }
        }

        public void logWarningOnce(String message, Throwable error) {
            if (loggedErrorTypes.add(error.getClass())) {
                Logger2.info("Sdk:Pubsub", message + ": " + error.getClass().getSimpleName() + ": " + error.getMessage(), null);
            }
        }
    }

    /**
     * Extends Throwable directly and keeps the message in a public field as well as in the
     * Throwable.
     */
    public static class PubSubJoinException extends Throwable {
        public String message;

        public PubSubJoinException(String message) {
            super(message);
            this.message = message;
        }
    }
}
