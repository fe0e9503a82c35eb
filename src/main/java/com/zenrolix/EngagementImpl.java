/*
 * Runs one live engagement around a shared EngagementMonitor. It builds and exposes the chat,
 * media, screen sharing and live observation controllers, and forwards END and STATE_UPDATE
 * through an EventProxy. The end arrives either from the monitor or from a successful end call,
 * and a fixed delay later release tears everything down and nulls the fields. On each new event
 * channel it answers capabilities requests with the visitor's capabilities and the live
 * observation flag. File, survey and end calls go to the shared EngagementManager.
 */
package com.zenrolix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.Operator;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.chat.Chat;
import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.engagement.EngagementFile;
import com.zenrolix.androidsdk.engagement.EngagementState;
import com.zenrolix.androidsdk.engagement.Survey;
import com.zenrolix.androidsdk.internal.SdkComponents;
import com.zenrolix.androidsdk.internal.engagement.EngagementManager;
import com.zenrolix.androidsdk.liveobservation.LiveObservation;
import com.zenrolix.androidsdk.screensharing.ScreenSharing;
import com.zenrolix.androidsdk.screensharing.VisitorScreenSharingState;

import io.reactivex.rxjava3.subjects.CompletableSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import kotlin.Pair;
import kotlin.Triple;

import org.json.JSONObject;

public class EngagementImpl implements Engagement {

    /**
     * Read from the monitor as the last step of construction. It can be null, which getSurvey
     * checks.
     */
    private final String engagementId;

    /**
     * Receives each onActivityResult call as a (requestCode, resultCode, data) triple. The same
     * subject is handed to ScreenSharingImpl at construction.
     */
    protected Subject<Triple<Integer, Integer, Intent>> activityResults;

    /**
     * Holds the capabilities subscriptions and the delayed-release subscription. release disposes
     * it and sets it to null.
     */
    protected io.reactivex.rxjava3.disposables.CompositeDisposable disposables;

    private EventProxy eventHub;

    protected ScreenSharingImpl screenSharing;

    protected LiveObservationController liveObservation;

    private BridgeController chat;

    private MediaManager media;

    private EngagementManager engagementManager;

    /**
     * Completed only by notifyEnd after an end call reports no error. It races the monitor's own
     * end signal in the END Completable.
     */
    private final CompletableSubject endSignal;
    private final EngagementMonitor stateStore;

    /**
     * Builds the monitor from the engagement data and the manager's site and ended engagement
     * streams, and uses a fresh PublishSubject for activity results.
     */
    public EngagementImpl(
            EngagementData engagementData,
            SiteUrlProvider environment,
            SdkComponents componentsHolder
    ) {
        this(
                environment,
                componentsHolder,
                new EngagementMonitor(
                        engagementData,
                        componentsHolder.getEngagementManager().getSiteEngagements(),
                        componentsHolder.getEngagementManager().getEndedEngagements(),
                        componentsHolder.getAuthenticator(),
                        componentsHolder.getSiteInfoRepository()
                ),
                PublishSubject.create()
        );
    }

    /**
     * Fixes the release delay at 1000 ms and creates new chat and media controllers and a new end
     * signal around the given monitor.
     */
    public EngagementImpl(SiteUrlProvider environment,
                   SdkComponents componentsHolder,
                   EngagementMonitor monitor,
                   Subject<Triple<Integer, Integer, Intent>> activityResults) {
        this(environment,
                componentsHolder,
                1000,
                activityResults,
                new BridgeController(componentsHolder, environment, monitor),
                new MediaManager(monitor, componentsHolder, environment, componentsHolder.getApiServiceFactory()),
                monitor,
                CompletableSubject.create());
    }

    /**
     * Wires every controller to the same monitor. endTimeoutMillis is how long after END the
     * release call waits.
     */
    public EngagementImpl(SiteUrlProvider environment,
                   SdkComponents componentsHolder,
                   int endTimeoutMillis,
                   Subject<Triple<Integer, Integer, Intent>> activityResults,
                   BridgeController chat,
                   MediaManager media,
                   EngagementMonitor monitor,
                   CompletableSubject endSignal) {
        this.endSignal = endSignal;
        this.engagementManager = componentsHolder.getEngagementManager();
        this.activityResults = activityResults;
        this.chat = chat;
        this.disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        this.media = media;

        ScreenSharingImpl screenSharingImpl = new ScreenSharingImpl(
                monitor,
                environment,
                this.activityResults,
                engagementManager.observeEngagementAnnotations(monitor),
                componentsHolder.observeActivityState()
        );
        this.screenSharing = screenSharingImpl;

        // Live observation gets only the status field of each visitor screen sharing state, not
        // the whole state.
        io.reactivex.rxjava3.core.Observable screenSharingStatusStream = screenSharingImpl
                .getVisitorState()
                .map(VisitorScreenSharingState::getStatus);

        MedraConnector peerConnectionFactory =
                new MedraConnector(
                        monitor.getChannelObservable(),
                        environment,
                        componentsHolder.observeActivityState());

        MedraVideoHandshake videoHandshake = new MedraVideoHandshake(
                monitor.getChannelObservable(),
                peerConnectionFactory
        );

        this.liveObservation = new LiveObservationController(
                videoHandshake,
                monitor,
                componentsHolder.getAppComponents(),
                screenSharingStatusStream,
                new ObservationFrameRateUseCase(componentsHolder.getSiteInfoRepository(), componentsHolder.observeStatus()),
                new StreamingStateController(monitor.getChannelObservable())
        );

        eventHub = new EventProxy();
        stateStore = monitor;
        stateStore.subscribeChannels();


        // ambArray mirrors whichever source terminates first. END therefore fires once, whether
        // the monitor reports the end or a successful end call completes endSignal. The same
        // Completable also drives the delayed release below.
        io.reactivex.rxjava3.core.Completable onEnd = io.reactivex.rxjava3.core.Completable.ambArray(monitor.getEngagementEndObservable(), endSignal);
        eventHub.proxyCompletable(Events.END.getName(), onEnd);
        // Each monitor change is wrapped in a new EngagementStateImpl before it reaches
        // STATE_UPDATE subscribers.
        eventHub.proxyEvent(Events.STATE_UPDATE.getName(), monitor.getChangeObservable().map(EngagementStateImpl::new));

        // switchMapSingle pairs each new channel with the live observation flag. If another
        // channel arrives before the flag does, the older pairing is dropped. Each paired channel
        // then gets its own capabilities:request subscription, which stays in disposables until
        // release.
        disposables.add(monitor.getChannelObservable()
                .switchMapSingle(channel -> pairWithLiveObservationEnabled(monitor, channel))
                .subscribe(
                        capabilitiesRequest -> onCapabilitiesRequest(environment, capabilitiesRequest),
                        EngagementImpl::logFailure
                )
        );
        // release everything a while after the engagement has ended
        disposables.add(
                onEnd
                        .delay(endTimeoutMillis, TimeUnit.MILLISECONDS)
                        .subscribe(
                                this::release,
                                EngagementImpl::logFailure
                        )
        );
        engagementId = monitor.getEngagementId();
    }

    @Override
    public ScreenSharing getScreenSharing() {
        return screenSharing;
    }

    @Override
    public LiveObservation getLiveObservation() {
        return liveObservation;
    }

    @Override
    public Chat getChat() {
        return chat;
    }

    @Override
    public Media getMedia() {
        return media;
    }

    /**
     * Logs the deprecated use, then runs fetchFileById through runIfInitialized, which is also
     * given the callback.
     */
    @Deprecated
    @Override
    public void fetchFile(String fileId, RequestCallback<InputStream> callback) {
        Logger2.logDeprecatedMethodUse("Glia:Engagement", "fetchFile(String, RequestCallback<InputStream>)");
        ApiCallHelper.runIfInitialized(() -> fetchFileById(fileId, callback), callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResults.onNext(new Triple<>(requestCode, resultCode, data));
    }

    /**
     * Both upload overloads send the id from the current state, not the engagementId field.
     */
    @Override
    public void uploadFile(File file, RequestCallback<EngagementFile> callback) {
        ApiCallHelper.runIfInitialized(() -> uploadLocalFile(file, callback), callback);
    }

    @Override
    public void uploadFile(Uri uri, RequestCallback<EngagementFile> callback) {
        ApiCallHelper.runIfInitialized(() -> uploadUriFile(uri, callback), callback);
    }

    @Override
    public void getSurvey(RequestCallback<Survey> callback) {
        // Both fields can be null: engagementManager after release, and engagementId if the
        // monitor had none. Either case reports INVALID_INPUT instead of calling the manager.
        if (this.engagementManager != null && this.engagementId != null) {
            this.engagementManager.getSurvey(
                    this.engagementId,
                    callback::onResult
            );
        } else {
            callback.onResult(null, new GliaException("Engagement is outdated", GliaException.Cause.INVALID_INPUT));
        }
    }

    /**
     * On success the callback gets null; on failure it gets the error (see notifyEnd).
     */
    @Override
    public void end(Consumer<GliaException> callback) {
        ApiCallHelper.runWithErrorConsumer(() -> endWith(callback), callback);
    }

    @Override
    public <T> void on(Engagement.EngagementEvent<T> engagementEvent, Consumer<T> consumer) {
        eventHub.subscribeTyped(engagementEvent.getName(), engagementEvent.getType(), consumer);
    }

    @Override
    public <T> void off(Engagement.EngagementEvent<T> engagementEvent, Consumer<T> consumer) {
        eventHub.unsubscribeConsumer(engagementEvent.getName(), consumer);
    }

    /**
     * The Runnable overloads serve events whose payload type is Unit, where there is no value to
     * hand over.
     */
    @Override
    public void on(Engagement.EngagementEvent<? super kotlin.Unit> engagementEvent, Runnable runnable) {
        eventHub.subscribeRunnable(engagementEvent.getName(), runnable);
    }

    @Override
    public void off(Engagement.EngagementEvent<? super kotlin.Unit> engagementEvent, Runnable runnable) {
        eventHub.unsubscribeRunnable(engagementEvent.getName(), runnable);
    }

    /**
     * Asks the monitor for a state on each call, so toString and the deprecated getters read it
     * fresh every time.
     */
    @Override
    public EngagementState getState() {
        return stateStore.createEngagementState();
    }

    /**
     * Subscribes to capabilities:request on one channel and answers each request with the flag
     * captured for that channel. The request JSON is passed through to respondCapabilities.
     */
    private void sendCapabilities(EventChannel channel, SiteUrlProvider environment, Boolean liveObservationEnabled) {
        disposables.add(channel
                .observeEvent("capabilities:request")
                .subscribe(
                        capabilitiesRequest -> respondCapabilities(
                                environment,
                                channel,
                                liveObservationEnabled,
                                capabilitiesRequest
                        ),
                        EngagementImpl::logFailure
                )
        );
    }

    /**
     * Yields the channel paired with the value emitted by the monitor's live observation flag.
     */
    private static io.reactivex.rxjava3.core.SingleSource<Pair<EventChannel, Boolean>> pairWithLiveObservationEnabled(EngagementMonitor monitor, EventChannel channel) {
        return monitor.getLiveObservationEnabled()
                .map(flag -> pairWithFlag(channel, flag));
    }

    private static Pair<EventChannel, Boolean> pairWithFlag(EventChannel channel, Boolean flag) {
        return new Pair<>(channel, flag);
    }

    private void onCapabilitiesRequest(SiteUrlProvider environment, Pair<EventChannel, Boolean> channelWithFlag) {
        sendCapabilities(channelWithFlag.getFirst(), environment, channelWithFlag.getSecond());
    }

    private static void logFailure(Throwable t) {
        Logger2.e("Glia:Engagement", "Engagement has failed with reason = " + t.getMessage(), t);
    }

    /**
     * Runs endTimeoutMillis after END. Calling dispose after clear makes any later add dispose its
     * item at once. Chat is released, media is stopped with reason engagement_end, the monitor is
     * ended, and then the fields are nulled. Calls that use those fields must not follow a
     * release.
     */
    @SuppressLint("CheckResult")
    public void release() {
        disposables.clear();
        disposables.dispose();
        eventHub.unsubscribeAll();
        chat.release();
        media.stopMedia("engagement_end");
        stateStore.end();

        disposables = null;
        screenSharing = null;
        activityResults = null;
        eventHub = null;
        chat = null;
        media = null;
        engagementManager = null;
    }

    @Override
    public String toString() {
        return "Engagement{" +
                "state=\'" + getState() + '\'' +
                '}';
    }

    /**
     * Replies with capabilities:response on the same channel the request came in on. The body is
     * built from the config's context and the live observation flag.
     */
    private static void respondCapabilities(
            SiteUrlProvider environment,
            EventChannel channel,
            Boolean liveObservationEnabled,
            JSONObject message
    ) {
        channel.sendEvent("capabilities:response", JsonUtils.toJsonObject(
                MediaVisitorCapabilities.create(environment.getConfig().getContext(), liveObservationEnabled)
        ));
    }

    private void uploadLocalFile(File file, RequestCallback<EngagementFile> callback) throws CauseException {
        engagementManager.uploadFile(getState().getId(), file, callback);
    }

    private void uploadUriFile(Uri uri, RequestCallback<EngagementFile> callback) throws CauseException {
        engagementManager.uploadFile(getState().getId(), uri, callback);
    }

    /**
     * A null or empty id is reported as INVALID_INPUT without calling the manager. If the callback
     * is also null, nothing happens.
     */
    private void fetchFileById(String fileId, RequestCallback<InputStream> callback) {
        if (fileId != null && !fileId.isEmpty()) {
            this.engagementManager.fetchFileStream(getState().getId(), fileId, callback);
        } else if (callback != null) {
            callback.onResult(null, new GliaException("File ID is missing", GliaException.Cause.INVALID_INPUT));
        }
    }

    /**
     * Ends the engagement by the monitor's engagement id rather than the state's id.
     */
    private void endWith(Consumer<GliaException> callback) {
        engagementManager.endEngagement(stateStore.getEngagementId(), e -> notifyEnd(callback, e));
    }

    /**
     * Only a null error completes endSignal, which fires END and schedules release. The callback
     * is called in both cases.
     */
    private void notifyEnd(Consumer<GliaException> callback, GliaException e) {
        if (e == null) {
            endSignal.onComplete();
        }
        callback.accept(e);
    }

    // DEPRECATED METHODS

    /**
     * @return The string containing engagement id
     */
    @Deprecated
    @Override
    public String getId() {
        Logger2.logDeprecatedMethodUse("Glia:Engagement", "getId()");
        return getState().getId();
    }

    /**
     * @return The current status of the visitor.
     */
    @Deprecated
    @Override
    public VisitorState getVisitorStatus() {
        Logger2.logDeprecatedMethodUse("Glia:Engagement", "getVisitorStatus()");
        // Maps the status by constant name, so VisitorState needs a constant with the same name.
        // Otherwise valueOf throws IllegalArgumentException.
        return VisitorState.valueOf(getState().getVisitorStatus().name());
    }

    /**
     * @return The currently connected operator.
     */
    @Deprecated
    @Override
    public Operator getOperator() {
        Logger2.logDeprecatedMethodUse("Glia:Engagement", "getOperator()");
        return getState().getOperator();
    }

}
