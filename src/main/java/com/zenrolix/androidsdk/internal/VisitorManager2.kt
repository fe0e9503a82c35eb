/*
 * Authenticates and deauthenticates the visitor on top of a VisitorManager, and turns a stream of
 * pubsub clients into visitor event streams. Authentication calls check the stored behavior
 * against any current engagement, store or clear credentials in the visitor storage, then fetch
 * the visitor and answer the RequestCallback. Deauthentication keeps the old token and secret so
 * it can restore them when the engagement check fails after the fetch. Event streams join channels
 * named after the pubsub client's channel name, keep the JSON events whose event_type matches, and
 * map them to payloads or SDK types. Pending visitor fetches live in one CompositeDisposable,
 * which dispose and clearState empty.
 */
package com.zenrolix.androidsdk.internal

import com.zenrolix.ApiCallHelper
import com.zenrolix.ChatMessage2
import com.zenrolix.EventChannel
import com.zenrolix.FileScanResponse
import com.zenrolix.Logger2
import com.zenrolix.PubSubClient
import com.zenrolix.ApiServiceFactory
import com.zenrolix.TicketIdentifier
import com.zenrolix.VisitorAuthentication
import com.zenrolix.VisitorInfoUpdate
import com.zenrolix.androidsdk.Engagement
import com.zenrolix.androidsdk.Glia
import com.zenrolix.androidsdk.GliaException
import com.zenrolix.androidsdk.RequestCallback
import com.zenrolix.androidsdk.chat.Chat
import com.zenrolix.androidsdk.visitor.Authentication
import com.zenrolix.androidsdk.visitor.VisitorInfo
import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.function.Consumer
import org.json.JSONObject

class VisitorManager2(
    private val renewableVisitor: VisitorManager,
    private val pubSubObservable: Observable<PubSubClient>,
    siteId: String,
) : Authentication {

    /**
     * Current site ids. They start as the constructor's siteId and are replaced by setSiteIds.
     * withLatestFrom reads them only when a pubsub client is emitted, so a change reaches the
     * topics on the next client, not on a channel already joined.
     */
    private val siteIdsSubject: BehaviorSubject<List<String>> =
        BehaviorSubject.createDefault(listOf(siteId))
    /**
     * Shared stream of "message" events from the site_visitor channel. Each pubsub client joins
     * "site_visitor:<channelName>" with one topic per site id. switchMap then follows only the
     * newest joined channel and drops the previous channel's message stream. share() lets every
     * observeVisitorEvent caller use one subscription.
     */
    private val visitorStateObservable: Observable<JSONObject> =
        pubSubObservable
            .withLatestFrom(siteIdsSubject, SiteTopicsZipper::invoke)
            .flatMap { (pubSub, siteIds) ->
                pubSub.joinChannel(
                    "site_visitor:${pubSub.channelName}",
                    buildTopicMap(pubSub.channelName, siteIds))
            }
            .switchMap(SiteMessageFlattener::invoke)
            .share()
    /**
     * Built on first use and shared by every later observeMediaUpgradeRequests call.
     */
    private val lazyVisitorVolatile: Observable<JSONObject> by lazy { buildVisitorVolatile() }
    /**
     * Holds the visitor fetches started by authentication and deauthentication, so dispose and
     * clearState can cancel those still pending. clear() keeps the container usable afterwards.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each read calls fetchVisitorWithTimeout again, so every caller gets its own Single from the
     * VisitorManager.
     */
    val visitor: Single<VisitorAuthentication>
        get() = renewableVisitor.fetchVisitorWithTimeout()

    val authHeader: Single<String>
        get() = visitor.map(AuthHeaderMapper::invoke)

    val renewableVisitorObservable: Observable<VisitorAuthentication>
        get() = renewableVisitor.visitorObservable

    @Synchronized
    override fun authenticate(authCallback: RequestCallback<Void>, jwtToken: String) {
        Logger2.debug(TAG, "authenticate(RequestCallback<Void>, String)")
        // Same as the three-argument authenticate, with no secret.
        authenticate(jwtToken, null, authCallback)
    }

    fun observeMediaUpgradeRequests(engagementId: String): Observable<ChatMessage2> {
        // Passes the lazily built visitor_volatile stream, so all callers share one channel
        // subscription and differ only in the engagement filter.
        return observeMediaUpgradeRequestsFor(lazyVisitorVolatile, engagementId)
    }

    /**
     * The visitor as it is renewed, for the client logger's debug data.
     */
    fun observeAuthenticationState(): Observable<VisitorAuthentication> = renewableVisitorObservable

    /**
     * Locks the session: the current visitor is held back from subscribers until the next one,
     * for the credentials now stored, has been saved.
     */
    fun signOut() = renewableVisitor.visitorStorage.setSessionLocked(true)

    @Synchronized
    fun dispose() {
        // Pending visitor fetches are disposed, so their callbacks are not answered; then the
        // VisitorManager clears its visitor.
        disposables.clear()
        renewableVisitor.clearVisitor()
    }

    /**
     * refCount() subscribes upstream with the first subscriber and disconnects when the last one
     * disposes, so scan results arriving before any subscriber are dropped. Each call builds its
     * own connection.
     */
    fun observeFileScanResult(): Observable<FileScanResponse> =
        observeVisitorEvent(VisitorEvent.FILE_SCAN_RESULT)
            .map(FileScanResultMapper::invoke)
            .publish()
            .refCount()

    @Synchronized
    override fun authenticate(
        jwtToken: String, secret: String?, authCallback: RequestCallback<Void>
    ) =
        if (jwtToken.isNotBlank()) {
            authenticateWithValidToken(jwtToken, secret, authCallback)
        } else {
            val error = GliaException("JWT token is not valid or empty", GliaException.Cause.INVALID_INPUT)
            Logger2.warning(TAG, "JWT token is not valid or empty")
            ApiCallHelper.notifyError(authCallback, error)
        }

    fun checkEngagementConflict(currentBehavior: Authentication.Behavior): GliaException? {
        // An error is returned only when the behavior is FORBIDDEN_DURING_ENGAGEMENT and an
        // engagement is current; any other behavior, or no engagement, gives null. It runs before
        // credentials are stored and again after the visitor is fetched.
        return if (currentBehavior.isForbiddenDuringEngagement() && Glia.getCurrentEngagement().isPresent) {
            GliaException(
                "Authentication during ongoing engagement is not allowed",
                GliaException.Cause.AUTHENTICATION_ERROR
            )
        } else {
            null
        }
    }

    private fun checkInvalidationConflict(behavior: Authentication.Behavior): GliaException? {
        // Same condition as checkEngagementConflict, with an invalidation message. deauthenticate
        // checks it before clearing credentials, and finishDeauthentication checks it after the
        // visitor fetch.
        return if (behavior.isForbiddenDuringEngagement() && Glia.getCurrentEngagement().isPresent) {
            GliaException(
                "Authentication invalidation during ongoing engagement is not allowed",
                GliaException.Cause.AUTHENTICATION_ERROR
            )
        } else {
            null
        }
    }

    private fun buildVisitorVolatile(): Observable<JSONObject> {
        // Joins "visitor_volatile:<channelName>" for the newest pubsub client and emits its
        // "message" events. Both switchMaps drop the previous client's channel and stream.
        return pubSubObservable
            .switchMap(VisitorVolatileFlattener::invoke)
            .switchMap(MessageStreamFlattener::invoke)
            .share()
    }

    fun observeVisitorState(): Observable<JSONObject> {
        // Each call builds its own chain, so share() only merges subscribers of the returned
        // Observable. It joins "visitor_state:<channelName>" for the newest client and emits its
        // "change" events.
        return pubSubObservable
            .switchMap { pubSub: PubSubClient -> pubSub.joinChannel(visitorStateKey(pubSub.channelName)) }
            .switchMap(ChangeStreamFlattener::invoke)
            .share()
    }

    /**
     * The argument passed in is the pubsub client's channel name.
     */
    private fun visitorStateKey(visitorId: String): String = "visitor_state:${visitorId}"

    private fun buildTopicMap(
        visitorId: String,
        siteIds: List<String>,
    ): Map<String, List<String>> =
        mapOf("topics" to siteIds.map { siteId -> "site_visitor:$visitorId:$siteId" })

    fun observeVisitorEvent(visitorEvent: VisitorEvent): Observable<JSONObject> {
        // Filters the shared site_visitor stream by event type and unwraps the payload. For
        // CHAT_MESSAGE, an event with event_type "engagement.chat.message" yields its "message"
        // object. getJSONObject throws when that key is missing, which ends this stream with an
        // error.
        return visitorStateObservable
            .filter { jsonObj: JSONObject ->
                jsonObj.optString("event_type") == visitorEvent.eventId
            }
            .map { jsonObj: JSONObject -> jsonObj.getJSONObject(visitorEvent.eventMainJsonObject) }
    }

    private fun clearCredentials(): Pair<String, String?> {
        // The token and secret are read before setVisitorId(null) clears them, so the returned
        // pair holds the credentials in force before deauthentication. finishDeauthentication uses
        // it to restore them.
        val token = renewableVisitor.visitorStorage.accessToken
        val secret = renewableVisitor.visitorStorage.secret
        renewableVisitor.setVisitorId(null)
        // The external-authentication flag and Glia.clearAuthentication are touched only when the
        // visitor was authenticated.
        if (renewableVisitor.isVisitorAuthenticated) {
            renewableVisitor.visitorStorage.setAuthenticatedExternally(false)
            Glia.clearAuthentication()
        }
        return Pair(token, secret)
    }

    fun fetchVisitorInfo(visitorCallback: RequestCallback<VisitorInfo>) {
        renewableVisitor.getVisitorInfo(visitorCallback)
    }

    fun updateVisitorInfo(
        request: VisitorInfoUpdateRequest?,
        completion: Consumer<GliaException?>?
    ) {
        // A null request also fails this check, and the error is thrown to the caller rather than
        // passed to completion.
        if (request !is VisitorInfoUpdate) {
            throw GliaException(
                "Please use `VisitorInfoUpdateRequest.Builder` to create `VisitorInfoUpdateRequest` instance",
                GliaException.Cause.INVALID_INPUT
            )
        }
        renewableVisitor.updateVisitorInfo(completion, request)
    }

    /**
     * eventId is compared with an event's "event_type", and eventMainJsonObject names the key
     * whose object observeVisitorEvent emits.
     */
    enum class VisitorEvent(val eventId: String, val eventMainJsonObject: String) {
        QUEUED_MESSAGE_CREATED("queued_message.created", "message"),
        SYSTEM_MESSAGE("engagement.chat.system_message", "message"),
        CHAT_MESSAGE("engagement.chat.message", "message"),
        OPERATOR_TYPING("engagement.chat.typing_indicator.operator", "typing_indicator"),
        FILE_SCAN_RESULT("engagement.files.security_scan_result", "security_scan_result"),
    }

    fun observeMediaUpgradeRequestsFor(
        visitorVolatileObservable: Observable<JSONObject>,
        engagementId: String,
    ): Observable<ChatMessage2> {
        // Keeps events with event_type "engagement.media_upgrade_request" and unwraps their
        // "media_upgrade_request" object. It then keeps those whose engagement_id equals
        // engagementId, deserializes them to ChatMessage2 and keeps only messages targeted at the
        // visitor. getString throws when engagement_id is absent, ending the stream with an error.
        return visitorVolatileObservable
            .filter(MediaUpgradeFilter::invoke)
            .map(MediaUpgradeJsonMapper::invoke)
            .filter { engagementId == it.getString("engagement_id") }
            .map(ParticipantMapper::invoke)
            .filter(VisitorParticipantFilter::invoke)
    }

    private fun authenticateWithValidToken(
        jwtToken: String,
        secret: String?,
        authCallback: RequestCallback<Void>
    ) {
        // The behavior is read once here and carried through the visitor fetch, so both conflict
        // checks of this call use the same value.
        val currentBehavior = renewableVisitor.visitorStorage.authenticationBehavior
        checkEngagementConflict(currentBehavior)?.let { error ->
            ApiCallHelper.notifyError(authCallback, error)
        } ?: run {
            // Credentials are stored before runIfInitialized is called, and the visitor is fetched
            // only inside it.
            clearIfChanged(jwtToken, secret)
            ApiCallHelper.runIfInitialized(
                { authenticateVisitorStep(authCallback, currentBehavior) },
                authCallback
            )
        }
    }

    private fun authenticateVisitorStep(
        authCallback: RequestCallback<Void>,
        behavior: Authentication.Behavior
    ) {
        // The subscription goes into disposables so dispose and clearState can cancel it. Fetch
        // errors go straight to the callback.
        disposables.add(
            visitor.subscribe(
                { visitor: VisitorAuthentication ->
                    authenticateVisitor(authCallback, behavior, visitor)
                },
                { error: Throwable -> ApiCallHelper.notifyError(authCallback, error) }
            )
        )
    }

    // Stores the new credentials and drops the current authentication when they changed
    // or when the visitor is not authenticated yet.
    private fun clearIfChanged(jwtToken: String, secret: String?) {
        val tokenChanged = renewableVisitor.setVisitorId(jwtToken)
        val secretChanged = renewableVisitor.setVisitorToken(secret)
        // Reduces to: clear when the visitor is not authenticated, or when either setter reports a
        // change. Example: authenticated with both setters returning false leaves the
        // authentication in place, while not authenticated always clears.
        val needsClear = renewableVisitor.isVisitorAuthenticated &&
                (tokenChanged || secretChanged) ||
                !renewableVisitor.isVisitorAuthenticated || secretChanged
        if (needsClear) {
            // Unlike clearCredentials, which sets this flag to false, this path sets it to true
            // before clearing.
            renewableVisitor.visitorStorage.setAuthenticatedExternally(true)
            Glia.clearAuthentication()
        }
    }

    fun authenticateVisitor(
        authCallback: RequestCallback<Void>,
        currentBehavior: Authentication.Behavior,
        visitor: VisitorAuthentication
    ) {
        // The conflict is checked again because an engagement may have become current while the
        // visitor was fetched. On conflict the visitor is deauthenticated, and the callback gets
        // the conflict error whatever the deauthentication result.
        checkEngagementConflict(currentBehavior)?.let { error ->
            deauthenticate { ignore, deauthError -> ApiCallHelper.notifyError(authCallback, error) }
        } ?: run {
            // Success depends on the fetched visitor's authenticatedExternally flag: false reports
            // AUTHENTICATION_ERROR, and true responds with null.
            if (!visitor.authenticatedExternally) {
                ApiCallHelper.notifyError(
                    authCallback,
                    GliaException(
                        "Failed to authenticate the visitor",
                        GliaException.Cause.AUTHENTICATION_ERROR
                    )
                )
            } else {
                ApiCallHelper.respond(authCallback, null)
            }
        }
    }

    // When invalidation is not allowed, the previous credentials are restored before reporting the error.
    private fun finishDeauthentication(
        authCallback: RequestCallback<Void>,
        behavior: Authentication.Behavior,
        jwtToken: String,
        secret: String?
    ) {
        // On conflict the saved token and secret go back through authenticate, and the callback
        // gets the invalidation error whatever that authentication's result.
        checkInvalidationConflict(behavior)?.let { error ->
            authenticate(jwtToken, secret) { ignore, authError ->
                ApiCallHelper.notifyError(authCallback, error)
            }
        } ?: run {
            ApiCallHelper.respond(authCallback, null)
        }
    }

    fun clearState() {
        // Cancels pending visitor fetches, then resets the VisitorManager's visitor state.
        disposables.clear()
        renewableVisitor.resetVisitorState()
    }

    fun setSiteIds(siteIds: List<TicketIdentifier>?) {
        // A null list is ignored. The new ids reach topics only when pubSubObservable next emits a
        // client.
        if (siteIds != null) {
            siteIdsSubject.onNext(siteIds.map(TicketIdentifier::getIdentifier))
        }
    }

    /**
     * Only FORBIDDEN_DURING_ENGAGEMENT counts as forbidden.
     */
    fun Authentication.Behavior.isForbiddenDuringEngagement() =
        this == Authentication.Behavior.FORBIDDEN_DURING_ENGAGEMENT

    private fun completeDeauthentication(
        authCallback: RequestCallback<Void>,
        currentBehavior: Authentication.Behavior,
        currentToken: String,
        currentSecret: String?
    ) {
        // The fetched visitor itself is unused; the fetch only has to complete before
        // finishDeauthentication runs its check. Errors reach the callback and leave the
        // credentials cleared.
        disposables.add(
            visitor.subscribe(
                { visitor ->
                    finishDeauthentication(
                        authCallback,
                        currentBehavior,
                        currentToken,
                        currentSecret
                    )
                },
                { error -> ApiCallHelper.notifyError(authCallback, error) }
            )
        )
    }

    @Synchronized
    override fun deauthenticate(authCallback: RequestCallback<Void>) {
        // A visitor that isn't authenticated is answered with success at once, with no credentials
        // changed.
        if (!renewableVisitor.isVisitorAuthenticated) {
            ApiCallHelper.respond(authCallback, null)
        } else {
            val currentBehavior = renewableVisitor.visitorStorage.authenticationBehavior
            // The check runs before anything is cleared, so a rejected call leaves the credentials
            // and the engagement untouched.
            checkInvalidationConflict(currentBehavior)?.let { error ->
                ApiCallHelper.notifyError(authCallback, error)
            } ?: run {
                // With ALLOWED_DURING_ENGAGEMENT a current engagement is ended first, and its
                // outcome is not awaited.
                if (currentBehavior == Authentication.Behavior.ALLOWED_DURING_ENGAGEMENT) {
                    Glia.getCurrentEngagement().ifPresent(EndEngagementAction::invoke)
                }
                // clearCredentials returns the credentials it removed, kept here for restoring in
                // finishDeauthentication.
                val (currentToken, currentSecret) = clearCredentials()
                ApiCallHelper.runIfInitialized(
                    {
                        completeDeauthentication(
                            authCallback,
                            currentBehavior,
                            currentToken,
                            currentSecret
                        )
                    },
                    authCallback
                )
            }
        }
    }

    @get:Synchronized
    override val isAuthenticated: Boolean
        get() = renewableVisitor.isVisitorAuthenticated

    override fun refresh(
        jwtToken: String, secret: String?, authCallback: RequestCallback<Void>
    ) =
        if (!isAuthenticated) {
            ApiCallHelper.notifyError(
                authCallback,
                GliaException("Visitor is not authenticated", GliaException.Cause.AUTHENTICATION_ERROR)
            )
        } else {
            renewableVisitor.updateVisitorCredentials(jwtToken, secret, authCallback)
        }

    override fun setBehavior(behavior: Authentication.Behavior) =
        renewableVisitor.setAuthenticationBehavior(behavior)

    private companion object {
        const val TAG = "Glia:VisitorManager"
    }

    private object AuthHeaderMapper : (VisitorAuthentication) -> String {
        override fun invoke(visitor: VisitorAuthentication) = visitor.authHeader
    }

    /**
     * Pairs the pubsub client with the latest site ids for the withLatestFrom in
     * visitorStateObservable.
     */
    private object SiteTopicsZipper : (PubSubClient, List<String>) -> Pair<PubSubClient, List<String>> {
        override fun invoke(pubSub: PubSubClient, siteIds: List<String>) = pubSub to siteIds
    }

    private object SiteMessageFlattener : (EventChannel) -> ObservableSource<out JSONObject> {
        /**
         * Emits the "message" events of the joined site_visitor channel.
         */
        override fun invoke(channel: EventChannel) = channel.observeEventLeavingChannel("message", true)
    }

    private object VisitorVolatileFlattener : (PubSubClient) -> ObservableSource<out EventChannel> {
        override fun invoke(pubSub: PubSubClient) = pubSub.joinChannel("visitor_volatile:${pubSub.channelName}")
    }

    private object ChangeStreamFlattener : (EventChannel) -> ObservableSource<out JSONObject> {
        override fun invoke(channel: EventChannel) = channel.observeEventLeavingChannel("change", true)
    }

    private object MessageStreamFlattener : (EventChannel) -> ObservableSource<out JSONObject> {
        override fun invoke(channel: EventChannel) = channel.observeEventLeavingChannel("message", true)
    }

    /**
     * Used by deauthenticate to end the current engagement.
     */
    private object EndEngagementAction : (Engagement) -> Unit {
        override fun invoke(engagement: Engagement) {
            Logger2.info(TAG, "Unauthenticating visitor during ongoing engagement")
            // The outcome of ending the engagement is ignored
            engagement.end { _ -> }
        }
    }

    private object FileScanResultMapper : (JSONObject) -> FileScanResponse {
        override fun invoke(json: JSONObject) = ApiServiceFactory.fromJson(json, FileScanResponse::class.java)
    }

    private object MediaUpgradeFilter : (JSONObject) -> Boolean {
        override fun invoke(json: JSONObject) = "engagement.media_upgrade_request" == json.optString("event_type")
    }

    private object MediaUpgradeJsonMapper : (JSONObject) -> JSONObject {
        override fun invoke(json: JSONObject) = json.getJSONObject("media_upgrade_request")
    }

    private object ParticipantMapper : (JSONObject) -> ChatMessage2 {
        /**
         * Deserializes from the JSON text of the unwrapped request.
         */
        override fun invoke(json: JSONObject) = ApiServiceFactory.fromJson(json.toString(), ChatMessage2::class.java)
    }

    private object VisitorParticipantFilter : (ChatMessage2) -> Boolean {
        /**
         * Drops upgrade requests targeted at any participant other than the visitor.
         */
        override fun invoke(message: ChatMessage2) = message.target == Chat.Participant.VISITOR
    }

}
