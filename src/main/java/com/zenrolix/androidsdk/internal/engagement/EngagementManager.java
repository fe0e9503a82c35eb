/*
 * Turns a stream of raw JSON state messages into views of engagement requests, engagements, ended
 * engagements and queue tickets, and sends the visitor's engagement actions to the REST API. All
 * engagement views go through engagementStates, which parses the "engagement" value of each
 * message. The request, engagement and queue views are narrowed to the site id from config. Each
 * action validates its input, fetches the visitor's bearer token or auth header from
 * VisitorManager2, calls EngagementApi, maps HTTP failures with an ErrorMapper and reports to the
 * caller's callback. Annotation data comes from a pub/sub channel joined per engagement.
 */
package com.zenrolix.androidsdk.internal.engagement;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.zenrolix.ApiCallHelper;
import com.zenrolix.ApiServiceFactory;
import com.zenrolix.ClientInfo;
import com.zenrolix.EndedEngagementInternal;
import com.zenrolix.EngagementApi;
import com.zenrolix.EngagementData;
import com.zenrolix.EngagementFileImpl;
import com.zenrolix.EngagementMonitor;
import com.zenrolix.EngagementRequest2;
import com.zenrolix.EngagementRequestData;
import com.zenrolix.EngagementState;
import com.zenrolix.ErrorMapper;
import com.zenrolix.FileBodyFactory;
import com.zenrolix.MediaTypeRequest;
import com.zenrolix.OneWayMediaRequest;
import com.zenrolix.OperatorImpl;
import com.zenrolix.OutgoingEngagementRequestImpl;
import com.zenrolix.PubSubClient;
import com.zenrolix.PushPayloadBuilder;
import com.zenrolix.PushRequest;
import com.zenrolix.QueueTicketInfo;
import com.zenrolix.CauseException;
import com.zenrolix.SiteUrlProvider;
import com.zenrolix.Logger2;
import com.zenrolix.TicketIdentifier;
import com.zenrolix.UuidValidator;
import com.zenrolix.VisitorAuthentication;
import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.EngagementRequest;
import com.zenrolix.androidsdk.GliaConfig;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.OutgoingEngagementRequest;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.comms.EngagementOptions;
import com.zenrolix.androidsdk.comms.MediaDirection;
import com.zenrolix.androidsdk.engagement.EngagementFile;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.zenrolix.androidsdk.internal.VisitorManager2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngagementManager {

    //region Injected properties
    private final Observable<JSONObject>       jsonObservable;
    /**
     * Used only by observeEngagementAnnotations. A new PubSubClient emission replaces the
     * previously joined channel through switchMap.
     */
    private final Observable<PubSubClient>     pubSubObservable;
    /**
     * Supplies the visitor authentication (bearer and access tokens), the auth header and the file
     * scan results for the API calls below.
     */
    private final VisitorManager2       visitorManager;
    private final EngagementApi         engagementApi;
    /**
     * Supplies the site id used to filter state and tickets and to build engagement requests, and
     * the Context whose ContentResolver reads upload Uris.
     */
    private final GliaConfig            config;
    //endregion

    //region Construction
    public EngagementManager(Observable<JSONObject> jsonObservable,
                             Observable<PubSubClient> pubSubObservable,
                             VisitorManager2 visitorManager,
                             SiteUrlProvider siteUrlProvider,
                             ApiServiceFactory apiServiceFactory) {
        // Builds EngagementApi from a Retrofit instance made for the site URL provider, takes the
        // config from the same provider, then delegates to the constructor that stores the
        // collaborators.
        this(
                jsonObservable,
                pubSubObservable,
                visitorManager,
                apiServiceFactory.buildRetrofit(siteUrlProvider).create(EngagementApi.class),
                siteUrlProvider.getConfig());
    }

    /**
     * Stores the five collaborators as given, with no null checks. Every later method relies on
     * them.
     */
    public EngagementManager(Observable<JSONObject> jsonObservable,
                             Observable<PubSubClient> pubSubObservable,
                             VisitorManager2 visitorManager,
                             EngagementApi engagementApi,
                             GliaConfig config) {
        this.jsonObservable = jsonObservable;
        this.pubSubObservable = pubSubObservable;
        this.visitorManager = visitorManager;
        this.engagementApi = engagementApi;
        this.config = config;
    }
    //endregion

    //region Request status
    private boolean hasTransferableSite(EngagementRequestData r) {
        // A request belongs to this site only if one of its transferable sites has this site's id
        // as identifier, compared ignoring case as for tickets.
        return r.getTransferableSites()
                .stream().anyMatch(this::isSiteTicket);
    }

    /**
     * Messages without an "engagement" key are dropped. The value under that key, not the whole
     * message, is parsed into a fresh EngagementState each time. If that value is not a JSON
     * object, getJSONObject throws inside map and the stream errors.
     */
    private Observable<EngagementState> engagementStates() {
        return this.jsonObservable
                .filter(EngagementManager::hasEngagement)
                .map(EngagementManager::getEngagement)
                .map(EngagementManager::parseEngagementState);
    }

    /**
     * Flattens each state's requests and keeps those for this site that have no outcome yet and
     * whose type equals the argument exactly. distinctUntilChanged drops only consecutive repeats
     * of an id. Example: states [A], [A], [A,B], [A,B] emit A, B, A, B, because the first A of the
     * fourth state follows B.
     */
    public Observable<EngagementRequestData> getEngagementRequestsByType(String type) {
        return engagementStates()
                .flatMap(state -> Observable.fromIterable(state.getRequests()))
                .filter(this::hasTransferableSite)
                .filter(EngagementManager::isOutcomePending)
                .filter(r -> matchesType(type, r))
                .distinctUntilChanged(EngagementRequestData::getId);
    }

    /**
     * Emits one list per parsed state, which may be empty. The narrowing to the site is done by
     * EngagementState using config's site id.
     */
    public Observable<List<EngagementData>> getSiteEngagements() {
        return engagementStates().map(this::getEngagementsForSite);
    }

    private List getEngagementsForSite(EngagementState state) {
        return state.getEngagementsForSite(config.getSiteId());
    }

    /**
     * Emits each engagement of each list, not only the first, and skips an engagement whose id
     * equals the one just emitted. replay(1).autoConnect() subscribes upstream on the first
     * subscriber and gives later subscribers the latest engagement. Each call builds its own
     * replayed chain, so sharing works only by reusing the returned Observable.
     */
    public Observable<EngagementData> getFirstSiteEngagement() {
        return getSiteEngagements().flatMap(Observable::fromIterable)
                .distinctUntilChanged(EngagementData::getId)
                .replay(1)
                .autoConnect();
    }

    /**
     * Takes the first engagement of each list, with an empty list giving Optional.empty(), and
     * compares by the Optional of its id. Example: lists [E1], [E1], [], [] emit Optional(E1),
     * then Optional.empty() once. Replayed like getFirstSiteEngagement.
     */
    public Observable<Optional<EngagementData>> getSiteEngagementOptional() {
        return getSiteEngagements()
                .map(engagements -> engagements.stream().findFirst())
                .distinctUntilChanged(engagement -> engagement.map(EngagementData::getId))
                .replay(1)
                .autoConnect();
    }

    /**
     * Succeeds with the first outcome that any parsed state reports for the id, without filtering
     * by site. States without one are skipped by mapOptional. If the stream completes first,
     * firstOrError signals NoSuchElementException.
     */
    public Single<EngagementRequest.Outcome> getRequestOutcome(String requestId) {
        return engagementStates()
                .mapOptional(state -> findOutcomeOf(requestId, state))
                .firstOrError();
    }
    //endregion

    //region Queue status
    public Observable<QueueTicketInfo[]> getQueueTickets() {
        // Follows "omniq" and then "queue_tickets", dropping messages that lack either key. It
        // parses the array and keeps only tickets for this site, so a message whose tickets are
        // all for other sites emits an empty array.
        return this.jsonObservable
                .filter(EngagementManager::hasOmniq)
                .map(EngagementManager::getOmniq)
                .filter(EngagementManager::hasQueueTickets)
                .map(EngagementManager::getQueueTicketsArray)
                .map(EngagementManager::parseQueueTickets)
                .map(this::filterSiteTickets);
    }
    //endregion

    //region Interactions
    public void requestEngagement(String               operatorId,
                                  String               visitorContextAssetId,
                                  Engagement.MediaType mediaType,
                                  EngagementOptions    options,
                                  String               fcmToken,
                                  Collection<PushNotificationEvent> events,
                                  RequestCallback<OutgoingEngagementRequest> callback) {
        // Uses a new PushPayloadBuilder for each call, so builder state is not carried between
        // requests.
        requestEngagement(operatorId, visitorContextAssetId, mediaType, options, fcmToken, events, new PushPayloadBuilder(), callback);
    }

    /**
     * Runs the checks in order, and the first failure reports INVALID_INPUT to the callback and
     * returns before any network call. On success the callback gets an
     * OutgoingEngagementRequestImpl bound to this manager. A conflict response (HTTP 409) is
     * reported as ALREADY_QUEUED.
     */
    @SuppressLint("ShouldUseStaticImport")
    public void requestEngagement(String               operatorId,
                                  String               visitorContextAssetId,
                                  Engagement.MediaType mediaType,
                                  EngagementOptions    options,
                                  String               fcmToken,
                                  Collection<PushNotificationEvent> events,
                                  PushPayloadBuilder   pushPayloadBuilder,
                                  RequestCallback<OutgoingEngagementRequest> callback) {
        // The operator id is mandatory and must pass UuidValidator.
        if (!UuidValidator.isValid(operatorId)) {
            ApiCallHelper.notifyError(callback, GliaException.Cause.INVALID_INPUT, "Invalid operator ID");
            return;
        }

        // A null or empty asset id passes and is sent as given. Any other value must be a UUID.
        if (!TextUtils.isEmpty(visitorContextAssetId) && !UuidValidator.isValid(visitorContextAssetId)) {
            ApiCallHelper.notifyError(callback, GliaException.Cause.INVALID_INPUT, "visitorContextAssetId must be UUID");
            return;
        }

        if (mediaType == null || mediaType == Engagement.MediaType.UNKNOWN) {
            ApiCallHelper.notifyError(callback, GliaException.Cause.INVALID_INPUT, "Invalid mediaType (might not be null or unknown)");
            return;
        }

        // ONE_WAY is accepted only with VIDEO. For example, AUDIO with ONE_WAY is rejected here,
        // while AUDIO with a direction other than ONE_WAY or NONE passes.
        if (options != null && options.mediaDirection == MediaDirection.ONE_WAY && mediaType != Engagement.MediaType.VIDEO) {
            ApiCallHelper.notifyError(callback, GliaException.Cause.INVALID_INPUT, "The EngagementOptions.mediaDirection should not be set when the media type is " + mediaType);
            return;
        }

        // No media direction is sent when options are null or the direction is null or NONE.
        // Otherwise the request carries true for ONE_WAY and false for any other direction.
        var mediaDirectionRequest = Optional.ofNullable(options)
                .filter(EngagementManager::isMediaDirectionSet)
                .map(EngagementManager::buildOneWayRequest)
                .orElse(null);

        // The subscription is not kept, so the call cannot be cancelled and finishes only through
        // the callback.
        visitorManager.getVisitor()
                .flatMap((VisitorAuthentication visitor) -> {
                    // The bearer token authenticates the API call. The access token goes only into
                    // the push payload below.
                    String visitorToken = visitor.getBearerToken();

                    // Push requests carry the visitor's access token plus the caller's fcmToken
                    // and events. requestTextEngagement passes both fcmToken and events as null.
                    List<PushRequest> pushRequests = pushPayloadBuilder
                            .setBearerToken(visitor.getAccessToken())
                            .setDeviceToken(fcmToken)
                            .setEvents(events)
                            .buildRequests();

                    // The site id comes from config. A new ClientInfo is built for every request.
                    EngagementRequest2 engagementRequest = new EngagementRequest2(config.getSiteId(), mediaType, operatorId, mediaDirectionRequest, pushRequests, visitorContextAssetId, new ClientInfo());
                    return this.engagementApi.createEngagementRequest(visitorToken, engagementRequest);
                })
                .flatMap(ErrorMapper.create()
                        .addCustomCause(HttpURLConnection.HTTP_CONFLICT, GliaException.Cause.ALREADY_QUEUED)
                        ::toSingle)
                .map(response -> new OutgoingEngagementRequestImpl(response, this))
                .subscribe(request -> respond(callback, request),
                        t -> notifyEngagementRequestError(callback, t));
    }

    /**
     * A TEXT request with no options and null push token and events.
     */
    public void requestTextEngagement(String               operatorId,
                                      String               visitorContextAssetId,
                                      RequestCallback<OutgoingEngagementRequest> callback) {
        requestEngagement(operatorId, visitorContextAssetId, Engagement.MediaType.TEXT, null, null, null, callback);
    }

    /**
     * The id is checked before the network call. The body is a plain map with "action": "cancel"
     * instead of a request class, and the call uses the auth header, not the visitor's bearer
     * token.
     */
    public void cancelEngagementRequest(String requestId, Consumer<GliaException> callback) {
        if (!UuidValidator.isValid(requestId)) {
            ApiCallHelper.notifyError(callback, GliaException.Cause.INVALID_INPUT, "Invalid Engagement request ID");
            return;
        }

        HashMap<String, String> cancelRequestBody = new HashMap<>();
        cancelRequestBody.put("action", "cancel");

        visitorManager.getAuthHeader()
                .flatMap(authToken -> engagementApi.updateEngagementRequestStatus(authToken, requestId, cancelRequestBody))
                .flatMapCompletable(ErrorMapper.instance::toCompletable)
                .subscribe(() -> notifyCancelSuccess(callback),
                   error -> notifyCancelError(callback, error));
    }

    /**
     * An empty asset id is replaced with null so it is not sent as an empty string. After this,
     * only a non-null value reaches the UUID check.
     */
    public void acceptEngagementRequest(String requestId, String visitorContextAssetId, Consumer<GliaException> callback) {
        if (TextUtils.isEmpty(visitorContextAssetId)) {
            visitorContextAssetId = null;
        }

        if (!TextUtils.isEmpty(visitorContextAssetId) && !UuidValidator.isValid(visitorContextAssetId)) {
            ApiCallHelper.notifyError(callback, GliaException.Cause.INVALID_INPUT, "visitorContextAssetId must be UUID");
            return;
        }

        AcceptEngagementRequest acceptEngagementRequest = new AcceptEngagementRequest(visitorContextAssetId);
        visitorManager.getVisitor()
                .flatMap(visitorToken -> acceptRequest(requestId, acceptEngagementRequest, visitorToken))
                .flatMapCompletable(ErrorMapper.instance::toCompletable)
                .subscribe(() -> notifyAcceptSuccess(callback),
                   t -> notifyAcceptError(callback, t));
    }

    /**
     * Makes no UUID check, unlike cancel, so the id goes to the API as given. It uses the
     * dedicated decline endpoint with the visitor's bearer token.
     */
    public void declineEngagementRequest(String requestId, Consumer<GliaException> callback) {
        DeclineEngagementRequest declineEngagementRequest = new DeclineEngagementRequest();
        visitorManager.getVisitor()
                .flatMap(visitorToken -> declineRequest(requestId, declineEngagementRequest, visitorToken))
                .flatMapCompletable(ErrorMapper.instance::toCompletable)
                .subscribe(() -> notifyDeclineSuccess(callback),
                   t -> notifyDeclineError(callback, t));
    }

    /**
     * Targets the engagement itself through updateEngagement, not an engagement request.
     */
    public void endEngagement(String engagementId, Consumer<GliaException> callback) {
        EndEngagementRequest endEngagementRequest = new EndEngagementRequest();
        visitorManager.getVisitor()
                .flatMap(visitorToken -> endRequest(engagementId, endEngagementRequest, visitorToken))
                .flatMapCompletable(ErrorMapper.instance::toCompletable)
                .subscribe(() -> notifyEndEngagementSuccess(callback),
                   t -> notifyEndEngagementError(callback, t));
    }
    //endregion

    //region Upload files
    public void uploadFile(String engagementId, File file, RequestCallback<EngagementFile> callback) throws CauseException {
        // Body built by FileBodyFactory from the file. Any CauseException it throws reaches
        // the caller before any request.
        uploadFileBody(engagementId, FileBodyFactory.fromFile(file), callback);
    }

    public void uploadFile(String engagementId, Uri fileUri, RequestCallback<EngagementFile> callback) throws CauseException {
        // The Uri is read through the config context's ContentResolver. Any CauseException
        // from building the body reaches the caller.
        uploadFileBody(engagementId, FileBodyFactory.fromUri(config.getContext().getContentResolver(), fileUri), callback);
    }

    /**
     * Reads the scan result stream before uploading and attaches it to the returned file, so the
     * caller can follow scan events for that file. This is the only pipeline here that switches to
     * the Android main thread before calling back. Errors are mapped by FileBodyFactory's own
     * mapper.
     */
    @SuppressLint("CheckResult")
    public void uploadFileBody(String engagementId, okhttp3.MultipartBody.Part requestBody, RequestCallback<EngagementFile> callback) {
        var errorMapper = FileBodyFactory.errorMapper();
        var scanResults = visitorManager.observeFileScanResult();

        visitorManager.getAuthHeader()
                .flatMap(authToken -> engagementApi.uploadFile(authToken, engagementId, requestBody))
                .flatMap(errorMapper::toSingle)
                .doOnSuccess(engagementFile -> engagementFile.initScanEvents(scanResults))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(file -> respond(callback, file), fileError -> notifyFileError(callback, fileError));
    }
    //endregion

    //region Download files
    @Deprecated
    @SuppressLint("CheckResult")
    public void fetchFileStream(String engagementId, String fileId, RequestCallback<InputStream> callback) {
        Logger2.logDeprecatedMethodUse("Glia:EngagementApi", "fetchFileStream(String, String, RequestCallback<InputStream>)");
        // Hands the caller the raw response byte stream, which the caller must read and close.
        visitorManager.getAuthHeader()
                .flatMap(authToken -> engagementApi.downloadFile(authToken, engagementId, fileId))
                .flatMap(ErrorMapper.instance::toSingle)
                .map(okhttp3.ResponseBody::byteStream)
                .subscribe(stream -> respond(callback, stream), fileError -> notifyStreamError(callback, fileError));
    }
    //endregion

    //region Survey
    public void getSurvey(String engagementId, RequestCallback<Survey> callback) {
        // A response without survey data still succeeds, and the callback gets null. Otherwise the
        // survey is wrapped with the engagement id it was requested for.
        visitorManager.getVisitor()
                .flatMap(visitorToken -> engagementApi.getSurvey(visitorToken.getBearerToken(), engagementId))
                .flatMap(ErrorMapper.instance::toSingle)
                .map(response -> Optional.ofNullable(response.getSurvey()))
                .map(op -> op.map(surveyData -> new Survey(surveyData, engagementId)))
                .subscribe(survey -> respond(callback, survey.orElse(null)), t -> notifyVisitorEngagementError(callback, t));
    }
    //endregion

    public void postMediaUpgradeState(String engagementId, MediaTypeRequest.MediaType mediaType){
        // Fire and forget, with no callback. No ErrorMapper is applied, so failures are only
        // logged at debug level by onMediaUpgradeError.
        visitorManager.getVisitor()
                .flatMap(visitorToken -> engagementApi.createMediaUpgrade(visitorToken.getBearerToken(),
                        engagementId,
                        new MediaTypeRequest(mediaType)))
                .subscribe(response -> onMediaUpgradeSuccess(mediaType, response)
                    , throwable -> onMediaUpgradeError(mediaType, throwable));
    }

    //region Observing data streams
    public Observable<String> observeEngagementAnnotations(EngagementMonitor engagement) {
        // One annotation room per engagement, named from its id.
        final String roomId = "engagement_annotations:" + engagement.getEngagementId();

        // Rebuilds the key "screenshare:<visitorId>:from:<operatorId>" whenever the visitor or
        // operator changes. share() lets the inner subscriptions below use one upstream.
        final Observable<String> screenshares = Observable.combineLatest(
                visitorManager.getVisitor().toObservable(),
                engagement.getOperatorObservable(),
                EngagementManager::screenshareKey)
                .share();

        // A new PubSubClient rejoins the room and a new "change" event replaces the previous inner
        // stream. Each event emits the string stored under the current screenshare key, and only
        // if the event has that key.
        return pubSubObservable
                .switchMap(ps -> ps.joinChannel(roomId))
                .switchMap(pubSubChannel -> pubSubChannel.observeEventLeavingChannel("change", true))
                .switchMap(d -> screenshares
                        .filter(screenshare -> d.has(screenshare))
                        .map(screenshare -> d.getString(screenshare)))
                .share();
    }
    //endregion


    //region Helpers
    private static boolean matchesType(String type, EngagementRequestData request) {
        // Exact, case-sensitive comparison, unlike the site id checks, which ignore case.
        return request.getType().equals(type);
    }

    /**
     * A request counts as pending while its outcome is null.
     */
    private static boolean isOutcomePending(EngagementRequestData request) {
        return request.getOutcome() == null;
    }

    /**
     * Builds a new array holding only this site's tickets, in their original order.
     */
    private QueueTicketInfo[] filterSiteTickets(QueueTicketInfo[] queueTickets) {
        return Arrays.stream(queueTickets)
                .filter(this::isForSite)
                .toArray(QueueTicketInfo[]::new);
    }

    private boolean isForSite(QueueTicketInfo queueTicket) {
        return queueTicket.getSiteId().equalsIgnoreCase(config.getSiteId());
    }

    /**
     * Called only after hasEngagement, but still throws if the value is not a JSON object.
     */
    private static JSONObject getEngagement(JSONObject jsonObject) throws JSONException {
        return jsonObject.getJSONObject("engagement");
    }

    private static JSONObject getOmniq(JSONObject jsonObject) throws JSONException {
        return jsonObject.getJSONObject("omniq");
    }

    private static Optional findOutcomeOf(String requestId, EngagementState engagementState) {
        return engagementState.findOutcome(requestId);
    }

    private static EngagementState parseEngagementState(JSONObject jsonObject) {
        // Parses the whole object's JSON text into EngagementState, so the "engagement" key must
        // be mapped there.
        return ApiServiceFactory.fromJson(jsonObject.toString(), EngagementState.class);
    }

    private static boolean hasEngagement(JSONObject jsonObject) {
        return jsonObject.has("engagement");
    }

    private static boolean hasQueueTickets(JSONObject jsonObject) {
        return jsonObject.has("queue_tickets");
    }

    private static JSONArray getQueueTicketsArray(JSONObject jsonObject) throws JSONException {
        return jsonObject.getJSONArray("queue_tickets");
    }

    private static QueueTicketInfo[] parseQueueTickets(JSONArray jsonArray) {
        // The array is turned back into JSON text and parsed as QueueTicketInfo[].
        return ApiServiceFactory.fromJson(jsonArray.toString(), QueueTicketInfo[].class);
    }

    private static boolean hasOmniq(JSONObject jsonObject) {
        return jsonObject.has("omniq");
    }

    /**
     * Example: visitor "v1" and operator "o9" give "screenshare:v1:from:o9", the key looked up in
     * annotation events.
     */
    private static String screenshareKey(VisitorAuthentication visitor, OperatorImpl operator) {
        return "screenshare:" + visitor.getVisitorId() + ":from:" + operator.getId();
    }

    private boolean isSiteTicket(TicketIdentifier ticket) {
        // Ignores case, as isForSite does.
        return ticket.getIdentifier().equalsIgnoreCase(config.getSiteId());
    }

    /**
     * NONE is treated the same as null: no direction is sent.
     */
    private static boolean isMediaDirectionSet(EngagementOptions option) {
        return (option.mediaDirection != null && option.mediaDirection != MediaDirection.NONE);
    }

    /**
     * true only for ONE_WAY. Any other direction set in options maps to false.
     */
    private static OneWayMediaRequest buildOneWayRequest(EngagementOptions option) {
        return new OneWayMediaRequest(option.mediaDirection == MediaDirection.ONE_WAY);
    }

    /**
     * Decline has its own endpoint, while accept and end use the generic update calls below. All
     * three send the bearer token.
     */
    private SingleSource<retrofit2.adapter.rxjava3.Result<Void>> declineRequest(String requestId, DeclineEngagementRequest declineEngagementRequest, VisitorAuthentication visitorAuthentication) {
        return engagementApi
                .declineEngagementRequest(visitorAuthentication.getBearerToken(), requestId, declineEngagementRequest);
    }

    private SingleSource<retrofit2.adapter.rxjava3.Result<Void>> acceptRequest(String requestId, AcceptEngagementRequest acceptEngagementRequest, VisitorAuthentication visitorAuthentication) {
        return engagementApi
                .updateEngagementRequest(visitorAuthentication.getBearerToken(), requestId, acceptEngagementRequest);
    }

    private SingleSource<retrofit2.adapter.rxjava3.Result<Void>> endRequest(String engagementId, EndEngagementRequest endEngagementRequest, VisitorAuthentication visitorAuthentication) {
        return engagementApi
                .updateEngagement(visitorAuthentication.getBearerToken(), engagementId, endEngagementRequest);
    }

    private List<EndedEngagementInternal> getEndedEngagementsForSite(EngagementState state) {
        return state.getEndedEngagementsForSite(config.getSiteId());
    }

    /**
     * One list of ended engagements per parsed state, narrowed to this site by EngagementState.
     */
    public Observable<List<EndedEngagementInternal>> getEndedEngagements() {
        return engagementStates()
                .map(this::getEndedEngagementsForSite);
    }

    /**
     * The success helpers all go through notifyNull, and the error helpers attach a message naming
     * the failed action.
     */
    private static void notifyAcceptSuccess(Consumer<GliaException> callback) {
        ApiCallHelper.notifyNull(callback);
    }

    private static void notifyAcceptError(Consumer<GliaException> callback, Throwable t) {
        ApiCallHelper.notifyError(callback, t, "Failed to accept engagement request");
    }

    private static void notifyEndEngagementSuccess(Consumer<GliaException> callback) {
        ApiCallHelper.notifyNull(callback);
    }

    private static void notifyEndEngagementError(Consumer<GliaException> callback, Throwable t) {
        ApiCallHelper.notifyError(callback, t, "Failed to end engagement request");
    }

    private static void notifyDeclineSuccess(Consumer<GliaException> callback) {
        ApiCallHelper.notifyNull(callback);
    }

    private static void notifyDeclineError(Consumer<GliaException> callback, Throwable t) {
        ApiCallHelper.notifyError(callback, t, "Failed to decline engagement request");
    }

    private static void notifyCancelSuccess(Consumer<GliaException> callback) {
        ApiCallHelper.notifyNull(callback);
    }

    private static void notifyCancelError(Consumer<GliaException> callback, Throwable t) {
        ApiCallHelper.notifyError(callback, t, "Failed to cancel Engagement request");
    }

    /**
     * Survey failures are passed on without a custom message.
     */
    private static void notifyVisitorEngagementError(RequestCallback<Survey> callback, Throwable t) {
        ApiCallHelper.notifyError(callback, t);
    }

    private static void onMediaUpgradeSuccess(MediaTypeRequest.MediaType mediaType, retrofit2.adapter.rxjava3.Result response) {
        Objects.toString(mediaType);
    }

    /**
     * Media upgrade failures are only logged with the media type and the exception message, never
     * reported to a caller.
     */
    private static void onMediaUpgradeError(MediaTypeRequest.MediaType mediaType, Throwable throwable) {
        Logger2.d("EngagementApi", "Post Media Upgrade State with " + mediaType +" failed with: " + throwable.getMessage());
    }

    private static void notifyFileError(RequestCallback<EngagementFile> callback, Throwable t) {
        ApiCallHelper.notifyError(callback, t);
    }

    /**
     * The respond overloads are chosen by callback type, each passing the value to
     * ApiCallHelper.respond.
     */
    private static void respond(RequestCallback<EngagementFile> callback, EngagementFileImpl file) {
        ApiCallHelper.respond(callback, file);
    }

    private static void respond(RequestCallback<InputStream> callback, InputStream file) {
        ApiCallHelper.respond(callback, file);
    }

    private static void notifyStreamError(RequestCallback<InputStream> callback, Throwable t) {
        ApiCallHelper.notifyError(callback, t);
    }

    private static void respond(RequestCallback<OutgoingEngagementRequest> callback, OutgoingEngagementRequestImpl request) {
        ApiCallHelper.respond(callback, request);
    }

    private static void notifyEngagementRequestError(RequestCallback<OutgoingEngagementRequest> callback, Throwable t) {
        ApiCallHelper.notifyError(callback, t);
    }

    private static void respond(RequestCallback<Survey> callback, Survey survey) {
        ApiCallHelper.respond(callback, survey);
    }
    //endregion
}
