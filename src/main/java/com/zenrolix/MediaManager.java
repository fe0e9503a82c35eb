/*
 * Turns engagement media capabilities and connector streams into audio and video calls, and
 * publishes operator state, visitor state and upgrade offers through an event proxy. The
 * constructor wires it all up. A replayed video pipeline turns each incoming video channel into a
 * track set. A replayed audio pipeline joins or drops a voice call on each audio capability
 * change. combineStreams merges the two into debounced state objects for the operator and for the
 * visitor. The current channel and call live in two atomic references, every subscription is owned
 * by one composite disposable, and stopMedia disposes everything before nulling most fields.
 */
package com.zenrolix;

import android.app.Activity;

import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.comms.CameraDevice;
import com.zenrolix.androidsdk.comms.Media;
import com.zenrolix.androidsdk.comms.MediaUpgradeOffer;
import com.zenrolix.androidsdk.internal.SdkComponents;
import com.zenrolix.androidsdk.internal.VisitorManager2;
import com.zenrolix.androidsdk.internal.engagement.EngagementManager;
import com.zenrolix.webrtc.CameraEnumerator;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import kotlin.Triple;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaManager implements Media {

    private static final String LOG_TAG = "Glia:" + MediaManager.class.getSimpleName();
    /**
     * Emitted as the first item of the video pipeline, and again whenever video is stopped or
     * fails to connect.
     */
    private static final VideoTracks EMPTY_STATE = new VideoTracks();

    /**
     * Holds the chosen camera, or empty when there is none. The constructor seeds it with the
     * first front camera, setCameraDevice replaces it, and requestVideoPermission maps it into a
     * stream of camera names.
     */
    private final BehaviorSubject<Optional<CameraDevice>> cameraDeviceSubject = BehaviorSubject.create();
    private ConnectionResponder mediaUpgradeHelper;
    private SdkComponents sdkComponents;
    private SiteUrlProvider requestCodeProvider;
    private EventProxy eventBus;
    /**
     * The current video channel. The video pipeline sets it for each channel the connector emits,
     * and stopVideoConnection clears it. The permission-result filter and applyVideoState read it.
     */
    private AtomicReference<VideoChannel> videoConnection = new AtomicReference<>();
    /**
     * The current voice call. Every audio pipeline emission sets it, with null meaning no call,
     * and stopAudioConference hangs it up and clears it.
     */
    private AtomicReference<VoiceCall> audioConference = new AtomicReference<>();
    /**
     * Owns every long-lived subscription, including the two serial disposables below, so clearing
     * it in stopMedia cancels all of them.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Keeps only the latest conference hold watch; setting a new one disposes the previous one.
     */
    private final io.reactivex.rxjava3.disposables.SerialDisposable conferenceSubscription = new io.reactivex.rxjava3.disposables.SerialDisposable();
    /**
     * Keeps only the latest video-channel hold-status subscription, which applyVideoState replaces
     * for each track set.
     */
    private final io.reactivex.rxjava3.disposables.SerialDisposable holdStatusSubscription = new io.reactivex.rxjava3.disposables.SerialDisposable();
    private EngagementManager engagementTracker;
    private CameraEnumerator cameraEnumerator;

    public MediaManager(
            EngagementMonitor engagementMonitor,
            SdkComponents sdkComponents,
            SiteUrlProvider requestCodeProvider,
            ApiServiceFactory apiServiceFactory) {
        // Builds the default collaborators. The connector receives the activity-state stream, and
        // the responder receives the API factory.
        this(
                requestCodeProvider,
                engagementMonitor,
                new MedraConnector(engagementMonitor, requestCodeProvider, sdkComponents.observeActivityState()),
                sdkComponents,
                new ConnectionResponder(requestCodeProvider, apiServiceFactory),
                new EventProxy(),
                sdkComponents.createCameraEnumerator()
        );
    }

    public MediaManager(SiteUrlProvider siteUrlProvider,
                 EngagementMonitor engagementMonitor,
                 MedraConnector medraConnector,
                 SdkComponents sdkComponents, ConnectionResponder responder,
                 EventProxy eventBus,
                 CameraEnumerator cameraEnumerator) {
        // Added first so the serial subscriptions are disposed together with everything else.
        disposables.add(conferenceSubscription);
        disposables.add(holdStatusSubscription);
        // Both pipelines are connected right away and replay their last item, so the two
        // combineStreams calls below share one upstream subscription each instead of subscribing
        // twice.
        Observable<VideoTracks> videoConnection = createVideoStateFlow(engagementMonitor, medraConnector);
        Observable<Optional<VoiceCall>> audioConference = audioConnectionStream(
                engagementMonitor,
                medraConnector,
                sdkComponents
        );

        // Operator state pairs the call with the remote video track, and visitor state pairs it
        // with the local track; otherwise the two streams are built the same way.
        Observable<OperatorMediaStateImpl> operatorState = combineStreams(
                videoConnection,
                audioConference,
                this::operatorPair,
                this::toOperatorState
        );

        Observable<VisitorMediaStateImpl> visitorState = combineStreams(
                videoConnection,
                audioConference,
                this::visitorPair,
                this::toVisitorState
        );

        mediaUpgradeHelper = responder;
        engagementTracker = sdkComponents.getEngagementManager();
        this.sdkComponents = sdkComponents;
        requestCodeProvider = siteUrlProvider;
        this.eventBus = eventBus;
        // The proxy holds these streams under event names, and listeners attach to them later
        // through on.
        this.eventBus.proxyEvent(Events.OPERATOR_STATE_UPDATE.getName(), operatorState);
        this.eventBus.proxyEvent(Events.VISITOR_STATE_UPDATE.getName(), visitorState);
        this.eventBus.proxyEvent(
                Events.MEDIA_UPGRADE_OFFER.getName(),
                mediaUpgradeStream(sdkComponents.getAuthenticator(), engagementMonitor)
        );
        // Permission results are forwarded to the video channel only while one is set.
        subscribeVideoRequests(sdkComponents.getPermissionsRequester());
        this.cameraEnumerator = cameraEnumerator;
        // cameraEnumerator is assigned before this call because findFrontCamera lists devices
        // through it. With no front camera the subject starts empty.
        cameraDeviceSubject.onNext(findFrontCamera());
    }

    private void subscribeVideoRequests(PermissionsRequester deviceInfo) {
        disposables.add(deviceInfo.observeResults()
                .filter(this::hasVideoConnection)
                .subscribe(this::onVideoUpdate, this::logSetupError)
        );
    }

    /**
     * Passes the request code, permissions and grant results unchanged. The filter in
     * subscribeVideoRequests lets a result through only when a channel was set at that moment.
     */
    private void onVideoUpdate(Triple<Integer, String[], int[]> result) {
        videoConnection.get().onRequestPermissionsResult(result.getFirst(), result.getSecond(), result.getThird());
    }

    private boolean hasVideoConnection(Triple<Integer, String[], int[]> result) {
        return videoConnection.get() != null;
    }

    /**
     * For each video channel from the connector, the pipeline stores the channel, follows that
     * channel's latest request, waits for a matching video capability, then accepts the request
     * and emits the resulting tracks. Each switchMap drops the older inner stream when a newer
     * item arrives, so a new channel or request cancels the work for the previous one. Starting
     * with EMPTY_STATE lets the combineLatest steps downstream emit before any video exists.
     */
    private Observable<VideoTracks> createVideoStateFlow(EngagementMonitor engagementMonitor, MedraConnector medraConnector) {
        io.reactivex.rxjava3.observables.ConnectableObservable<VideoTracks> videoTracks = medraConnector.connect(null)
                .doOnNext(this::setVideoConnection)
                .switchMap(VideoChannel::getCommunicationRequests)
                .switchMap(requestResolver -> createVideoConnectionStream(engagementMonitor, requestResolver))
                .doOnNext(MediaManager::logVideoRequest)
                .switchMap(requestResolver -> establishVideoConnection(engagementMonitor, requestResolver))
                .doOnNext(this::applyVideoState)
                .startWithItem(EMPTY_STATE)
                .replay(1);

        // Connecting here starts the pipeline during construction, and the connection is owned by
        // disposables.
        disposables.add(videoTracks.connect());
        return videoTracks;
    }

    private void logSetupError(Throwable throwable) {
        logError(LOG_TAG, throwable);
    }

    /**
     * Only the first two capability values are checked. The first one that matches passes the
     * request on. If neither matches, the stream completes without emitting, and that request is
     * never accepted.
     */
    private ObservableSource<RequestResolver> createVideoConnectionStream(EngagementMonitor engagementMonitor, RequestResolver requestResolver) {
        return engagementMonitor.getVideoCapabilityObservable()
                .take(2)
                .filter(capability -> isVideoRequestMatch(requestResolver, capability))
                .take(1)
                .map(capability -> passRequest(requestResolver, capability));
    }

    /**
     * Uses the same flag comparison as matchesVideoRequest, which checks both the requested and
     * the offered video flags.
     */
    private boolean isVideoRequestMatch(RequestResolver requestResolver, Optional<MediaCapabilities.MediaCapability> capability) {
        return matchesVideoRequest(requestResolver, capability);
    }

    /**
     * The capability only acts as a trigger; the request itself goes downstream unchanged.
     */
    private static RequestResolver passRequest(RequestResolver requestResolver, Optional<MediaCapabilities.MediaCapability> capability) {
        return requestResolver;
    }

    private static void logVideoRequest(RequestResolver request) {
        Logger.logInfo(LOG_TAG, "Video connection request received:" + request.describe());
    }

    /**
     * Every audio capability value, including an empty one, hangs up the current call before
     * connectAudio handles the new capability.
     */
    private void onMediaStateChanged(Optional<MediaCapabilities.MediaCapability> mediaCapability) {
        stopAudioConference("new_media_state");
    }

    private void setVideoConnection(VideoChannel videoChannel) {
        this.videoConnection.set(videoChannel);
    }

    private static boolean isNotActive(RequestResolver requestResolver) {
        return !requestResolver.hasVideo();
    }

    /**
     * An empty value cancels the hold watch through subscribeToConference(null).
     */
    private void onConferenceChanged(Optional<VoiceCall> voiceCall) {
        subscribeToConference(voiceCall.orElse(null));
    }

    /**
     * Picks the first device that the enumerator reports as front facing. The result is empty when
     * no device faces front or the enumerator lists no names.
     */
    private Optional<CameraDevice> findFrontCamera() {
        return getCameraDevices()
                .stream()
                .filter(MediaManager::isFrontCamera)
                .findFirst();
    }

    private static boolean isFrontCamera(CameraDevice cameraDevice) {
        return CameraDevice.Facing.FRONT == cameraDevice.getFacing();
    }

    private Boolean isVisitorOnHold(ConferenceEventMessage conferenceEventMessage) {
        return isOnHoldByHost(conferenceEventMessage.conference);
    }

    /**
     * Front facing is checked before back facing. A name that is neither is classed as external.
     */
    private CameraDeviceInternal toCameraDevice(String cameraName) {
        CameraDevice.Facing facing = (cameraEnumerator.isFrontFacing(cameraName))
                ? CameraDevice.Facing.FRONT
                : cameraEnumerator.isBackFacing(cameraName)
                ? CameraDevice.Facing.BACK
                : CameraDevice.Facing.EXTERNAL;

        return new CameraDeviceInternal(cameraName, facing);
    }

    /**
     * The tracks stream is built first. The "established" log line and the VIDEO upgrade post to
     * the engagement manager run when this switchMap step is reached, before that stream emits
     * anything.
     */
    private ObservableSource<VideoTracks> establishVideoConnection(EngagementMonitor engagementMonitor, RequestResolver requestResolver) {
        Observable<VideoTracks> videoTracks = startVideoConnection(requestResolver);
        Logger.logInfo(LOG_TAG, "Video connection established:" + requestResolver.describe());
        engagementTracker.postMediaUpgradeState(engagementMonitor.getEngagement()
                .getId(), MediaTypeRequest.MediaType.VIDEO);
        return videoTracks;
    }

    /**
     * The visitor side uses the local video track.
     */
    private androidx.core.util.Pair<VoiceCall, MediaConnection> visitorPair(
            Optional<VoiceCall> call,
            VideoTracks videoTracks) {
        return androidx.core.util.Pair.create(call.orElse(null), videoTracks.getLocalVideo());
    }

    private VisitorMediaStateImpl toVisitorState(
            Optional<VoiceCall> call,
            Optional<MediaConnection> video) {
        return new VisitorMediaStateImpl(call.orElse(null), video.orElse(null));
    }

    private Observable<VideoTracks> startVideoConnection(RequestResolver requestResolver) {
        // A request without video stops the current channel and yields a single empty track set.
        if (!requestResolver.hasVideo()) {
            stopVideoConnection("new_media_state");
            return Observable.just(EMPTY_STATE);
        }
        // Video is present but not requested, so the request is accepted audio-only with no
        // camera.
        if (!requestResolver.isVideoRequested()) {
            return requestResolver.accept(RequestResolver.AcceptOptions.AudioOnlyAcceptOptions.INSTANCE);
        }
        // Waits for the first activity and accepts the request with camera options tied to it. Any
        // error is logged and replaced by EMPTY_STATE, so the video pipeline does not terminate.
        return sdkComponents.observeActivity()
                .take(1)
                .switchMap(activity -> requestVideoPermission(requestResolver, activity))
                .onErrorResumeNext(this::videoConnectionError);
    }

    /**
     * Emits the call, then an empty value each time the call's distinct event stream reaches
     * "disconnected", so downstream state drops the call. A null call emits a single empty value.
     */
    private Observable<Optional<VoiceCall>> audioConferenceStream(VoiceCall voiceCall) {
        Optional<VoiceCall> closedState = Optional.empty();
        if (voiceCall == null) {
            return Observable.just(closedState);
        }
        return Observable.merge(
                Observable.just(Optional.of(voiceCall)),
                voiceCall.observeEvents()
                        .distinctUntilChanged()
                        .filter(MediaManager::isDisconnectedState)
                        .map(state -> keepOptional(closedState, state))
        );
    }

    /**
     * The camera choice is passed as a stream mapped from the subject, not as a fixed name. The
     * request code comes from the site config, and the permission request is bound to the given
     * activity.
     */
    private ObservableSource<VideoTracks> requestVideoPermission(RequestResolver requestResolver, Activity activity) {
        Observable<Optional<String>> cameraName = cameraDeviceSubject
                .map(MediaManager::getCameraName);
        PermissionPayload payload = new PermissionPayload(
                requestCodeProvider.getConfig().getRequestCode(),
                new ActivityOrFragment(activity)
        );
        VideoProviderSource.Camera camera = new VideoProviderSource.Camera(payload, cameraName);
        RequestResolver.AcceptOptions options = new RequestResolver.AcceptOptions.VideoAcceptOptions(camera);

        return requestResolver.accept(options);
    }

    private static Optional<String> getCameraName(Optional<CameraDevice> cameraDevice) {
        return cameraDevice.map(CameraDevice::getName);
    }

    private ObservableSource<VideoTracks> videoConnectionError(Throwable throwable) {
        MediaManager.this.logError("Failed to establish video connection", throwable);
        return Observable.just(EMPTY_STATE);
    }

    /**
     * Each audio capability first hangs up any current call. switchMapSingle then joins the
     * conference for a two-way capability or yields empty, and it cancels a pending join when a
     * newer capability arrives. The result is stored in audioConference and drives the conference
     * hold watch. The stream starts with empty and replays its last value.
     */
    private Observable<Optional<VoiceCall>> audioConnectionStream(
            EngagementMonitor engagementMonitor,
            MedraConnector medraConnector,
            SdkComponents sdkComponents) {
        Function<Optional<MediaCapabilities.MediaCapability>, SingleSource<Optional<VoiceCall>>> connectAudio = mediaCapability -> connectAudio(
                medraConnector, sdkComponents,
                engagementMonitor,
                mediaCapability
        );

        io.reactivex.rxjava3.observables.ConnectableObservable<Optional<VoiceCall>> conference = engagementMonitor.getAudioCapabilityObservable()
                .doOnNext(this::onMediaStateChanged)
                .switchMapSingle(connectAudio)
                .doOnNext(this::updateAudioConference)
                .doOnNext(this::onConferenceChanged)
                .startWithItem(Optional.empty())
                .replay(1);

        // Connected immediately and owned by disposables, like the video pipeline.
        disposables.add(conference.connect());
        return conference;

    }

    private SingleSource<Optional<VoiceCall>> connectAudio(
            MedraConnector medraConnector,
            SdkComponents sdkComponents,
            EngagementMonitor engagementMonitor,
            Optional<MediaCapabilities.MediaCapability> mediaCapability) {
        // Only a present capability whose isTwoWay is true joins a conference. An absent or
        // one-way capability gives an empty call.
        if (mediaCapability.map(MediaCapabilities.MediaCapability::isTwoWay).orElse(false)) {
            Logger.logInfo(LOG_TAG, "Audio connection request received:conference_id=" + mediaCapability.get().getConferenceId());
            return medraConnector.joinConference(sdkComponents.getAuthenticator(), mediaCapability.get().getConferenceId())
                    .map(Optional::of)
                    .doOnSuccess(connection -> onAudioConnected(engagementMonitor, mediaCapability, connection))
                    .onErrorResumeNext(this::audioErrorFallback);
        } else {
            return Single.just(Optional.empty());
        }
    }

    private void onAudioConnected(
            EngagementMonitor engagementMonitor,
            Optional<MediaCapabilities.MediaCapability> mediaCapability,
            Optional<VoiceCall> connection) {
        // Runs only after a successful join, and only a present capability can reach that point,
        // so the get below has a value.
        engagementTracker.postMediaUpgradeState(
                engagementMonitor.getEngagementId(),
                MediaTypeRequest.MediaType.AUDIO
        );
        Logger.logInfo(
                LOG_TAG,
                "Audio connection established:conference_id=" + mediaCapability.get().getConferenceId()
        );
    }

    private SingleSource<Optional<VoiceCall>> audioErrorFallback(Throwable throwable) {
        logError("Failed to establish audio connection", throwable);
        return Single.just(Optional.empty());
    }

    private void updateAudioConference(Optional<VoiceCall> audioCall) {
        // Stores null for an empty value, which leaves stopAudioConference nothing to hang up.
        this.audioConference.set(audioCall.orElse(null));
    }

    /**
     * For the given call, joins the conference channel on each pub/sub client and listens to its
     * change events. It keeps only in-progress conferences, drops the first of those, and forwards
     * the visitor's hold flag to the call whenever the flag flips. Setting the serial disposable
     * cancels the watch for any earlier call.
     */
    private void subscribeToConference(VoiceCall call) {
        if (call != null) {
            conferenceSubscription.set(
                    sdkComponents.observePubSubClients()
                            .switchMap(pubSubClient -> fetchConference(call, pubSubClient))
                            .switchMap(MediaManager::subscribeChanges)
                            .map(MediaManager::parseMediaState)
                            .filter(MediaManager::isInProgress)
                            .skip(1)
                            .map(this::isVisitorOnHold)
                            .distinctUntilChanged()
                            .subscribe(call::notifyHoldChanged, this::logMediaError)
            );
        } else {
            // Setting null disposes the previous watch and leaves none in place.
            conferenceSubscription.set(null);
        }
    }

    private static io.reactivex.rxjava3.core.ObservableSource<EventChannel> fetchConference(VoiceCall call, PubSubClient pubSubClient) {
        return pubSubClient.joinChannel("conferences:" + call.getCallId());
    }

    private void logMediaError(Throwable throwable) {
        logError(LOG_TAG, throwable);
    }

    private static io.reactivex.rxjava3.core.ObservableSource<JSONObject> subscribeChanges(EventChannel eventChannel) {
        return eventChannel.observeEventLeavingChannel("change", true);
    }

    private static ConferenceEventMessage parseMediaState(JSONObject jsonObject) {
        return JsonUtils.fromJson(jsonObject, ConferenceEventMessage.class);
    }

    private static boolean isInProgress(ConferenceEventMessage conferenceEvent) {
        return conferenceEvent.conference.state.equals("in-progress");
    }

    private androidx.core.util.Pair<VoiceCall, MediaConnection> operatorPair(
            Optional<VoiceCall> audioCall,
            VideoTracks videoTracks) {
        // The operator side uses the remote video track.
        return androidx.core.util.Pair.create(audioCall.orElse(null), videoTracks.getRemoteVideo());
    }

    /**
     * For each track set, re-subscribes to the current channel's hold status, replacing the
     * previous subscription. Each status value then enables or disables both tracks. Nothing
     * happens while no channel is set.
     */
    private void applyVideoState(VideoTracks videoTracks) {
        VideoChannel videoChannel = videoConnection.get();
        if (videoChannel != null) {
            holdStatusSubscription.set(videoChannel.observeHoldStatus()
                    .subscribe(
                            holdStatus -> applyMediaState(videoTracks, holdStatus),
                            this::logHoldStatusError
                    ));
        }
    }

    private void logHoldStatusError(Throwable error) {
        logError(LOG_TAG, error);
    }

    /**
     * True enables whichever of the remote and local tracks exist, and false disables them. A
     * missing track is skipped.
     */
    private static void applyMediaState(VideoTracks videoTracks, Boolean isActive) {
        if (videoTracks.getRemoteVideo() != null) {
            videoTracks.getRemoteVideo().setEnabled(isActive);
        }
        if (videoTracks.getLocalVideo() != null) {
            videoTracks.getLocalVideo().setEnabled(isActive);
        }
    }

    private OperatorMediaStateImpl toOperatorState(
            Optional<VoiceCall> voiceCallOptional,
            Optional<MediaConnection> optionalVideoConnection) {
        return new OperatorMediaStateImpl(
                voiceCallOptional.orElse(null),
                optionalVideoConnection.orElse(null)
        );
    }

    // Emits the combined state whenever the call or the video connection changes, debounced by 50 ms
    private <T extends MediaStateHolder> Observable<T> combineStreams(
            Observable<VideoTracks> videoStream,
            Observable<Optional<VoiceCall>> audioStream,
            BiFunction<Optional<VoiceCall>, VideoTracks, androidx.core.util.Pair<VoiceCall, MediaConnection>> videoConnectionFn,
            BiFunction<Optional<VoiceCall>, Optional<MediaConnection>, T> audioConnectionFn) {
        // Pairs the latest call with one video track and skips leading pairs in which both are
        // null. A pair whose call and track are the same instances as the previous pair is
        // ignored. Each new pair switches to connectPair, which rebuilds the state object and lets
        // it lose the call or track as they disconnect.
        io.reactivex.rxjava3.observables.ConnectableObservable<T> combined = Observable.combineLatest(audioStream, videoStream, videoConnectionFn)
                .skipWhile(MediaManager::isEmptyPair)
                .distinctUntilChanged(this::samePair)
                .switchMap(stateHolder -> connectPair(audioConnectionFn, stateHolder))
                .debounce(50, TimeUnit.MILLISECONDS)
                .replay(1);
        // Connected now and replayed, so a listener that attaches later gets the last state.
        disposables.add(combined.connect());

        return combined;
    }

    private static boolean isEmptyPair(androidx.core.util.Pair<VoiceCall, MediaConnection> pair) {
        return pair.first == null && pair.second == null;
    }

    private <T extends MediaStateHolder> ObservableSource<T> connectPair(
            BiFunction<Optional<VoiceCall>, Optional<MediaConnection>, T> audioConnectionFn,
            androidx.core.util.Pair<VoiceCall, MediaConnection> stateHolder) {
        // Both inner streams emit immediately, so the first state appears at once. After that, the
        // call or track is replaced by empty as each disconnects.
        return Observable.combineLatest(
                audioConferenceStream(stateHolder.first),
                videoConnectionStream(stateHolder.second),
                audioConnectionFn
        );
    }

    private boolean matchesVideoRequest(
            RequestResolver requestResolver,
            Optional<MediaCapabilities.MediaCapability> mediaCapability) {
        // Example: a request that both requests and offers video matches a capability that is
        // two-way and media-active. When the capability is absent, the match holds only for a
        // request without video.
        return mediaCapability.map(capability -> matchesRequest(requestResolver, capability))
                .orElseGet(() -> isNotActive(requestResolver));
    }

    private static Boolean matchesRequest(
            RequestResolver requestResolver,
            MediaCapabilities.MediaCapability mediaCapability) {
        // Both flags must agree: requested against two-way, and offered against media-active. For
        // instance, requested=true with offered=false matches only isTwoWay true with
        // isMediaActive false.
        return requestResolver.isVideoRequested() == mediaCapability.isTwoWay()
                && requestResolver.isVideoOffered() == mediaCapability.isMediaActive();
    }

    private boolean samePair(
            androidx.core.util.Pair<VoiceCall, ? extends MediaConnection> a,
            androidx.core.util.Pair<VoiceCall, ? extends MediaConnection> b) {
        // Compares by reference, so a new but equal call or track object still counts as a change.
        return a.first == b.first && a.second == b.second;
    }

    private Observable<Optional<MediaConnection>> videoConnectionStream(MediaConnection mediaConnection) {
        Optional<MediaConnection> closedState = Optional.empty();
        if (mediaConnection == null) {
            return Observable.just(closedState);
        }
        // Emits the track, then empty for each disconnected state the track reports. A null track
        // emits a single empty value.
        return Observable.merge(
                Observable.just(Optional.of(mediaConnection)),
                mediaConnection.observeState("disconnected")
                        .map(state -> keepOptionalByName(closedState, state))
        );
    }

    private static boolean isDisconnectedState(String state) {
        return state.equals("disconnected");
    }

    private Observable<MediaUpgradeOffer> mediaUpgradeStream(VisitorManager2 visitorManager, EngagementMonitor engagementMonitor) {
        // For each upgrade request for this engagement, waits for the first engagement channel,
        // sends an acknowledgement with the request id, then wraps the request in an offer.
        // switchMap drops a pending acknowledgement when a newer request arrives. share lets
        // several listeners use one upstream subscription.
        return visitorManager.observeMediaUpgradeRequests(engagementMonitor.getEngagementId())
                .switchMap(chatMessage -> upgradeRequestStream(engagementMonitor, chatMessage))
                .map(this::toUpgradeOffer)
                .cast(MediaUpgradeOffer.class)
                .doOnNext(MediaManager::logUpgradeRequest)
                .share();
    }

    private static void logUpgradeRequest(MediaUpgradeOffer mediaUpgradeOffer) {
        // The cast holds because toUpgradeOffer creates every offer in this stream.
        Logger.logInfo(LOG_TAG, "Media upgrade request received:" + ((MediaUpgradeOfferImpl) mediaUpgradeOffer).getId());
    }

    private ObservableSource<ChatMessage2> upgradeRequestStream(EngagementMonitor engagementMonitor, ChatMessage2 chatMessage) {
        return upgradeAckStream(chatMessage, engagementMonitor);
    }

    private static ChatMessage2 passUpgrade(ChatMessage2 chatMessage, EventChannel eventChannel) {
        return chatMessage;
    }

    private Observable<ChatMessage2> upgradeAckStream(ChatMessage2 chatMessage, EngagementMonitor engagementMonitor) {
        // Only the first channel value is used. If sending throws, the error ends this inner
        // stream and, through switchMap, the outer one.
        return engagementMonitor.getChannelObservable()
                .take(1)
                .doOnNext(channel -> sendUpgradeAck(chatMessage, channel))
                .map(channel -> passUpgrade(chatMessage, channel));
    }

    private MediaUpgradeOfferImpl toUpgradeOffer(ChatMessage2 chatMessage) {
        // Each offer receives the shared composite disposable and the request code read at
        // creation time.
        return new MediaUpgradeOfferImpl(chatMessage,
                mediaUpgradeHelper,
                sdkComponents,
                disposables,
                requestCodeProvider.getConfig().getRequestCode()
        );
    }

    private static void sendUpgradeAck(
            ChatMessage2 chatMessage,
            EventChannel eventChannel) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("id", chatMessage.getId());
        eventChannel.sendEvent("comms:media_upgrade_request:ack", data);
    }

    /**
     * Looks up the visitor and sets the flag from calls in the conference whose participant id
     * equals the visitor id; when several match, the last one wins. The flag stays false if no
     * call matches or the lookup fails. It is read as soon as subscribe returns.
     */
    private boolean isOnHoldByHost(ConferenceEventMessage.ConferenceInfo conferenceInfo) {
        AtomicBoolean onHoldByHost = new AtomicBoolean(false);
        this.disposables.add(sdkComponents.getAuthenticator()
                .getVisitor()
                .subscribe(
                        visitorAuth -> checkVisitorHold(conferenceInfo, onHoldByHost, visitorAuth),
                        this::logVisitorLookupError
                )
        );

        return onHoldByHost.get();
    }

    private void logVisitorLookupError(Throwable throwable) {
        logError(LOG_TAG, throwable);
    }

    private static void checkVisitorHold(
            ConferenceEventMessage.ConferenceInfo conferenceInfo,
            AtomicBoolean onHoldByHost,
            VisitorAuthentication visitorAuth) {
        conferenceInfo.calls
                .stream()
                .filter(callInfo -> isVisitorCall(visitorAuth, callInfo))
                .forEach(callInfo -> setOnHoldFlag(onHoldByHost, callInfo));
    }

    private static boolean isVisitorCall(VisitorAuthentication visitorAuth, ConferenceEventMessage.CallInfo callInfo) {
        return callInfo.participantId.equals(visitorAuth.getVisitorId());
    }

    private static void setOnHoldFlag(AtomicBoolean onHoldByHost, ConferenceEventMessage.CallInfo callInfo) {
        onHoldByHost.set(callInfo.onHoldByHost);
    }

    /**
     * The disconnected state string is ignored; every such event maps to the same empty value.
     */
    private static Optional<VoiceCall> keepOptional(
            Optional<VoiceCall> closedState,
            String mediaState) {
        return closedState;
    }

    private static Optional<MediaConnection> keepOptionalByName(
            Optional<MediaConnection> closedState,
            String mediaState) {
        return closedState;
    }

    @Override
    public <T> void on(MediaEvent<T> event, Consumer<T> listener) {
        // Listeners are keyed by event name and typed by the event's type. The matching streams
        // were registered in the constructor.
        eventBus.subscribeTyped(event.getName(), event.getType(), listener);
    }

    @Override
    public <T> void off(MediaEvent<T> event, Consumer<T> listener) {
        // Removes only this listener. The overload below drops every listener for the name.
        eventBus.unsubscribeConsumer(event.getName(), listener);
    }

    @Override
    public <T> void off(MediaEvent<T> event) {
        eventBus.unsubscribe(event.getName());
    }

    @Override
    public List<CameraDevice> getCameraDevices() {
        // A null name array yields an empty list. Otherwise each name is classified by
        // toCameraDevice, in enumerator order.
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        if (deviceNames == null) {
            return Collections.emptyList();
        } else {
            return Arrays.stream(deviceNames)
                    .map(this::toCameraDevice)
                    .collect(Collectors.toList());
        }
    }

    @Override
    public CameraDevice getCurrentCameraDevice() {
        // Returns null when no camera is selected. The subject always has a value, because the
        // constructor emits one.
        return cameraDeviceSubject.getValue().orElse(null);
    }

    @Override
    public void setCameraDevice(CameraDevice cameraDevice) {
        // A null device clears the selection, and the camera-name stream used for video permission
        // then carries empty.
        cameraDeviceSubject.onNext(Optional.ofNullable(cameraDevice));
    }

    public void stopMedia(String reason) {
        // Order matters. Listeners are removed first. Video and audio are then stopped while their
        // references still exist, all subscriptions are disposed, and only then are the fields
        // nulled. cameraEnumerator and cameraDeviceSubject are kept, so the camera methods still
        // work afterwards.
        Logger.log(LOG_TAG, "Stopping media", Collections.singletonMap("reason", reason));
        if (eventBus != null) {
            eventBus.unsubscribeAll();
        }
        stopVideoConnection(reason);
        stopAudioConference(reason);
        // clear disposes the current subscriptions, and dispose makes the container dispose
        // anything added to it later.
        disposables.clear();
        disposables.dispose();
        mediaUpgradeHelper = null;
        sdkComponents = null;
        requestCodeProvider = null;
        eventBus = null;
        videoConnection = null;
        audioConference = null;
        disposables = null;
    }

    private void stopVideoConnection(String reason) {
        // Does nothing without a channel. Otherwise it stops the channel and clears the reference,
        // so a repeated call is a no-op.
        VideoChannel videoChannel = videoConnection.get();
        if (videoChannel != null) {
            Logger.log(LOG_TAG, "Stopping current video connection", Collections.singletonMap("reason", reason));
            videoChannel.stopCommunication();
            videoConnection.set(null);
        }
    }

    private void stopAudioConference(String reason) {
        // The log carries both the reason and the call id. The call is then hung up and the
        // reference cleared, so a repeated call does nothing.
        VoiceCall voiceCall = audioConference.get();
        if (voiceCall != null) {
            Map<String, String> details = new HashMap<>();
            details.put("reason", reason);
            details.put("conference_id", voiceCall.getCallId());
            Logger.log(LOG_TAG, "Stopping current audio conference ", Collections.unmodifiableMap(details));
            voiceCall.hangUp();
            audioConference.set(null);
        }
    }

    // Network timeouts are logged with their message only
    private void logError(String message, Throwable e) {
        // Both exception types are checked the same way. Any other cause or type is logged at the
        // default level together with the throwable.
        if (e instanceof MedraException) {
            MedraException medraException = (MedraException) e;
            if (medraException.cause == MedraException.ErrorCause.NETWORK_TIMEOUT) {
                Logger.logInfo(LOG_TAG, message, Collections.singletonMap("reason", medraException.getMessage()));
            } else {
                Logger.log(LOG_TAG, message, e);
            }
        } else if (e instanceof GliaException) {
            GliaException gliaException = (GliaException) e;
            if (gliaException.cause == GliaException.Cause.NETWORK_TIMEOUT) {
                Logger.logInfo(LOG_TAG, message, Collections.singletonMap("reason", gliaException.getMessage()));
            } else {
                Logger.log(LOG_TAG, message, e);
            }
        } else {
            Logger.log(LOG_TAG, message, e);
        }
    }
}
