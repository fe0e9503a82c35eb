/*
 * Drives visitor screen sharing. A connector opens a visitor-screensharing channel, and each
 * communication request arriving on it becomes a ScreenSharingRequestImpl that is published to
 * listeners. Accepting a request pushes VideoTracks into connectionSubject, which feeds the
 * replayed visitorState. A disconnect on the live channel emits into disconnectSubject, and that
 * starts a fresh connection. Activity results go to the current channel and to the overlay
 * permission controller. When the engagement ends, dispose stops the channel and tears down every
 * subscription.
 */
package com.zenrolix;

import android.content.Context;
import android.content.Intent;

import com.zenrolix.androidsdk.internal.ActivityTracker;
import com.zenrolix.androidsdk.screensharing.LocalScreen;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.VisitorScreenSharingState;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import kotlin.Triple;

public class ScreenSharingImpl implements ScreenSharing {

    /**
     * Sentinel used only to trigger a connection attempt; its value is never read.
     */
    private static final Object DISCONNECT_MARKER = new Object();
    /**
     * Channel from the latest connection attempt. Activity results and the SHARING state read it,
     * and dispose clears it.
     */
    private VideoChannel connection;
    /**
     * Each emission asks createRequestStream for a new connection, and completing the subject
     * stops any further requests.
     */
    private final Subject<Object> disconnectSubject = PublishSubject.create();
    private final EventProxy eventRegistry = new EventProxy();
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Holds the disconnect watcher for the current channel. Setting a new watcher disposes the
     * previous one, so only the live channel is watched.
     */
    private final io.reactivex.rxjava3.disposables.SerialDisposable disconnectDisposable = new io.reactivex.rxjava3.disposables.SerialDisposable();
    /**
     * Receives VideoTracks once a request has been accepted and drives visitorState.
     */
    private final PublishSubject<VideoTracks> connectionSubject = PublishSubject.create();
    /**
     * Must stay below disposables and connectionSubject, because observeSharingState reads both
     * and fields are initialized in declaration order before either constructor body runs.
     */
    private final Observable<VisitorScreenSharingState> visitorState = observeSharingState(this.connectionSubject);
    private final OverlayPermissionController overlayPermissionController;

    public ScreenSharingImpl(EngagementMonitor engagementMonitor, SiteUrlProvider siteUrlProvider, Observable<Triple<Integer, Integer, Intent>> activityResults, Observable<String> permissionMessages, Observable<ActivityTracker.ActivityState> activityStates) {
        // Takes the Android context from the site configuration instead of from a parameter.
        var context = siteUrlProvider.getConfig().getContext();
        var connector = new MedraConnector(engagementMonitor, siteUrlProvider, activityStates);

        this.overlayPermissionController = new OverlayPermissionController(context, permissionMessages, activityStates, this.visitorState);

        // overlayPermissionController must be assigned before this block because the annotations
        // registration reads its request stream.
        this.eventRegistry.proxyEvent(ScreenSharing.Events.SCREEN_SHARING_REQUEST.getName(), createRequestStream(connector));
        // Registers visitorState under its event name, so listeners added through on for that
        // event receive the replayed state.
        this.eventRegistry.proxyEvent(ScreenSharing.Events.VISITOR_STATE.getName(), this.visitorState);
        this.eventRegistry.proxyEvent(ScreenSharing.Events.ANNOTATIONS_REQUEST.getName(), this.overlayPermissionController.getAnnotationsRequests());

        bindPermissionResults(activityResults);
        // Engagement end triggers dispose, so the object tears itself down without any outside
        // call.
        bindCompletable(engagementMonitor.getEngagementEndObservable());
    }

    public ScreenSharingImpl(EngagementMonitor engagementMonitor, Observable<Triple<Integer, Integer, Intent>> activityResults, Observable<String> permissionMessages, Context context, Observable<ActivityTracker.ActivityState> activityStates, MedraConnector connector) {
        // Same wiring as the other constructor, in the same order, but the context and connector
        // are supplied by the caller.
        this.overlayPermissionController = new OverlayPermissionController(context, permissionMessages, activityStates, this.visitorState);

        this.eventRegistry.proxyEvent(ScreenSharing.Events.SCREEN_SHARING_REQUEST.getName(), createRequestStream(connector));
        this.eventRegistry.proxyEvent(ScreenSharing.Events.VISITOR_STATE.getName(), this.visitorState);
        this.eventRegistry.proxyEvent(ScreenSharing.Events.ANNOTATIONS_REQUEST.getName(), this.overlayPermissionController.getAnnotationsRequests());

        bindPermissionResults(activityResults);
        bindCompletable(engagementMonitor.getEngagementEndObservable());
    }

    // Requests a new visitor screen-sharing connection initially and after every disconnect
    private Observable<ScreenSharingRequestImpl> createRequestStream(MedraConnector connector) {
        // Trace: the startWith marker triggers one connect. When that channel reports a
        // disconnect, onConnectionState pushes the marker again, and switchMap drops the old
        // channel's requests in favour of the new channel's. setConnection runs before
        // bindConnection, so the field is set before the disconnect watcher subscribes. An error
        // is logged and then ends the whole stream. share lets several listeners use one
        // connection.
        return this.disconnectSubject.startWithItem(DISCONNECT_MARKER)
                .switchMap(disconnectedState -> requestVisitorSharing(connector, disconnectedState))
                .doOnNext(this::setConnection)
                .doOnNext(this::bindConnection)
                .switchMap(VideoChannel::getCommunicationRequests)
                .map(this::createUpgradeRequest)
                .doOnError(ScreenSharingImpl::logConnectionError)
                .doOnNext(ScreenSharingImpl::logRequestReceived)
                .share();
    }

    private Observable<VisitorScreenSharingState> observeSharingState(Subject<VideoTracks> connectionSubject) {
        // replay(1) is connected at construction, so the state stays hot and a late subscriber
        // gets the current state at once, starting with NOT_SHARING. The connection is held in
        // disposables.
        var state = connectionSubject.switchMap(this::sharingStateFor)
                .startWithItem(new VisitorScreenSharingState(Status.NOT_SHARING, null))
                .replay(1);
        this.disposables.add(state.connect());
        return state;
    }

    private void bindPermissionResults(Observable<Triple<Integer, Integer, Intent>> activityResults) {
        this.disposables.add(activityResults.subscribe(this::onActivityResult, ScreenSharingImpl::logError));
    }

    private void bindCompletable(io.reactivex.rxjava3.core.Completable completable) {
        this.disposables.add(completable.subscribe(this::dispose, ScreenSharingImpl::logError));
    }

    private void bindConnection(VideoChannel connection) {
        // Any disconnect emission, whatever its state value, leads to a reconnect through
        // onConnectionState.
        this.disconnectDisposable.set(connection.observeDisconnected().subscribe(this::onConnectionState, ScreenSharingImpl::logDisconnectError));
    }

    /**
     * The result always reaches overlayPermissionController. It is also forwarded to the connection
     * only when one is currently set.
     */
    private void onActivityResult(Triple<Integer, Integer, Intent> data) {
        // Reads the field once into a local, so the null check and the forward see the same
        // channel.
        var connection = Optional.ofNullable(this.connection).orElse(null);

        if (connection != null) {
            forwardActivityResultTo(connection, data);
        }

        this.overlayPermissionController.onActivityResult(data.getFirst(), data.getSecond(), data.getThird());
    }

    private Observable<VisitorScreenSharingState> sharingStateFor(VideoTracks videoTracks) {
        // Emits SHARING immediately, then NOT_SHARING whenever the local video reports
        // disconnected. switchMap in observeSharingState drops this stream when newer tracks
        // arrive.
        return Observable.merge(
                Observable.just(new VisitorScreenSharingState(Status.SHARING, new LocalScreen(this.connection))),
                videoTracks.getLocalVideo().observeState("disconnected")
                        .map(ScreenSharingImpl::notSharingState));
    }

    /**
     * Ignores the state string, so every disconnected signal maps to NOT_SHARING with no local
     * screen.
     */
    private static VisitorScreenSharingState notSharingState(String s) {
        return new VisitorScreenSharingState(Status.NOT_SHARING, null);
    }

    private void forwardActivityResultTo(VideoChannel connection, Triple<Integer, Integer, Intent> data) {
        connection.onActivityResult(data.getFirst(), data.getSecond(), data.getThird());
    }

    private void onConnectionState(VideoChannel.ConnectionState connectionState) {
        this.disconnectSubject.onNext(DISCONNECT_MARKER);
    }

    private ScreenSharingRequestImpl createUpgradeRequest(RequestResolver requestResolver) {
        // Binds this resolver into the callback, so an accepted request reports its own mode and
        // tracks back to this object.
        BiConsumer<Mode, VideoTracks> connectionConsumer = (mode, videoTracks) -> onConnectionEstablished(requestResolver, mode, videoTracks);
        // Shares this object's disposables, so the request's accept subscription is cleared on
        // dispose as well.
        return new ScreenSharingRequestImpl(requestResolver, connectionConsumer, this.disposables);
    }

    /**
     * The mode is set before the tracks are published, so overlayPermissionController already has it
     * when the resulting SHARING state reaches it through visitorState.
     */
    private void onConnectionEstablished(RequestResolver requestResolver, Mode mode, VideoTracks videoTracks) {
        Logger2.logDebug("Glia:ScreenSharing", "Screen-sharing connection established:" + requestResolver.describe());
        this.overlayPermissionController.setMode(mode);
        this.connectionSubject.onNext(videoTracks);
    }

    private static io.reactivex.rxjava3.core.ObservableSource<VideoChannel> requestVisitorSharing(MedraConnector connector, Object disconnectedState) {
        // Each call opens a new channel with the fixed name visitor-screensharing, whatever the
        // trigger value was.
        return connector.connect("visitor-screensharing");
    }

    private static void logRequestReceived(ScreenSharingRequestImpl request) {
        Logger2.logDebug("Glia:ScreenSharing", "Screen-sharing connection request received:" + request.getConnectionId());
    }

    private static void logConnectionError(Throwable e) {
        Logger2.logError("Glia:ScreenSharing", "Failed to establish screen-sharing connection", e);

    }

    private void setConnection(VideoChannel connection) {
        this.connection = connection;
    }

    private static void logDisconnectError(Throwable e) {
        Logger2.logError("Glia:ScreenSharing", "Error monitoring disconnect event", e);
    }

    private static void logError(Throwable e) {
        var message = e.getMessage();
        // Falls back to fixed text when the throwable has no message, so the log line is not
        // "null".
        var errorMessage = message == null ? "The error doesn't contain a message" : message;
        Logger2.logError("Glia:ScreenSharing", errorMessage, e);
    }

    /**
     * disconnectSubject completes first, so no further connection is requested while the live one
     * is stopped. Listeners and overlayPermissionController are removed next, and disposables last.
     */
    private void dispose() {
        this.disconnectSubject.onComplete();
        releaseConnection();
        this.eventRegistry.unsubscribeAll();
        this.overlayPermissionController.destroy();
        // clear disposes the held subscriptions, including the replay connection of visitorState.
        this.disposables.clear();
        // After dispose, any subscription added later, such as one from a request accepted
        // afterwards, is disposed immediately instead of being kept.
        this.disposables.dispose();
        // Stops watching the released channel for disconnects.
        this.disconnectDisposable.dispose();
    }

    private void releaseConnection() {
        VideoChannel connection = this.connection;
        // The field is nulled after stopping, so a second call finds null and does nothing.
        if (connection != null) {
            connection.stopCommunication();
            this.connection = null;
        }
    }

    public Observable<VisitorScreenSharingState> getVisitorState() {
        return this.visitorState;
    }

    @Override
    public <T> void on(ScreenSharingEvent<T> event, Consumer<T> listener) {
        // The proxy receives the event's declared class together with its name for this typed
        // subscription.
        this.eventRegistry.subscribeTyped(event.getName(), event.getType(), listener);
    }

    @Override
    public <T> void off(ScreenSharingEvent<T> event, Consumer<T> listener) {
        // Removal is by event name and listener.
        this.eventRegistry.unsubscribeConsumer(event.getName(), listener);
    }
}
