/*
 * Validates and submits queue requests, cancels queue tickets and publishes ticket updates for the
 * visitor. enqueue and cancelTicketById check their input synchronously and report the first
 * failure to onError. Valid requests resolve the visitor session and then call QueueApi, with
 * enqueue first refreshing site info. Ticket updates come from EngagementManager's ticket arrays:
 * the shared stream tracks the first waiting ticket and is built and connected in the constructor,
 * while observeTicket follows one ticket id.
 */
package com.zenrolix;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.comms.EngagementOptions;
import com.zenrolix.androidsdk.comms.MediaDirection;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.zenrolix.androidsdk.internal.SdkComponents;
import com.zenrolix.androidsdk.internal.VisitorManager2;
import com.zenrolix.androidsdk.internal.engagement.EngagementManager;
import com.zenrolix.androidsdk.queuing.Queue;
import com.zenrolix.androidsdk.queuing.QueueTicket;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

public class QueueManager {

    private static final String TAG = "Glia:QueueManager";
    /**
     * Emitted in place of a ticket when none is waiting, so distinctUntilChanged sees the gap:
     * waiting ticket A, then none, then A again yields keys A, marker, A, and subscribers get A
     * twice; without a marker the second A would be swallowed.
     */
    private static final Object EMPTY_MARKER = new Object();

    private final SiteUrlProvider siteConfig;
    private final VisitorManager2 visitorManager;
    private final SiteInfoRepository siteInfoRepository;

    private final QueueApi queueRequester;

    private final EngagementManager engagementRepository;
    /**
     * Replays the latest waiting ticket to late subscribers; it is empty when no EngagementManager
     * is given, as with the two-argument constructor.
     */
    private final io.reactivex.rxjava3.core.Observable<QueueTicket> queueTickets;
    private final QueueStateWatcher queueDispatcher;

    public QueueManager(SdkComponents sdkComponents) {
        this(sdkComponents.getSdkConfiguration(), sdkComponents.getAuthenticator(),
                sdkComponents.getSiteInfoRepository(),
                sdkComponents.getQueueApi(), sdkComponents.getEngagementManager(),
                new QueueStateWatcher(sdkComponents.observePubSubClients())
        );
    }

    public QueueManager(SiteUrlProvider siteConfig,
                        VisitorManager2 visitorManager,
                        SiteInfoRepository siteInfoRepository,
                        QueueApi queueRequester,
                        EngagementManager engagementRepository,
                        QueueStateWatcher queueDispatcher
    ) {

        this.siteConfig = siteConfig;
        this.visitorManager = visitorManager;
        this.siteInfoRepository = siteInfoRepository;

        this.queueRequester = queueRequester;
        this.engagementRepository = engagementRepository;
        // createTicketStream connects immediately, so the upstream ticket subscription starts
        // while this constructor runs, using method references bound to this instance.
        this.queueTickets = engagementRepository == null
                ? io.reactivex.rxjava3.core.Observable.empty()
                : createTicketStream(engagementRepository);
        this.queueDispatcher = queueDispatcher;
    }

    private io.reactivex.rxjava3.core.Completable fetchSiteInfo() {
        Boolean apiKeyExists = siteConfig.getConfig().getSiteApiKey() != null;
        // Without a site API key the refresh is skipped and the chain continues as if it had
        // succeeded.
        if (!apiKeyExists) {
            Logger2.logWarning(TAG, "Site API key not configured. Skipping");
            return io.reactivex.rxjava3.core.Completable.complete();
        }

        // The fetched info is only logged and then discarded by ignoreElement; a fetch error still
        // propagates, so enqueue fails with it.
        return siteInfoRepository.fetchSiteInfo()
                .doOnSuccess(QueueManager::onSiteInfoRefreshed)
                .doOnError(QueueManager::onSiteInfoError)
                .ignoreElement();
    }

    @SuppressLint("CheckResult")
    public void enqueue(final String[] queueIds,
                        final Engagement.MediaType mediaType,
                        final String visitorContextId,
                        final EngagementOptions options,
                        final String pushToken,
                        final Collection<PushNotificationEvent> pushEvents,
                        final Consumer<GliaException> onError) {
        // Invalid Queue ID check; an empty array passes it.
        if (Arrays.stream(queueIds).anyMatch(QueueManager::isInvalidQueueId)) {
            // Reached when any id fails UuidValidator; a null array instead throws
            // NullPointerException from Arrays.stream.
            final GliaException e = new GliaException("Queue ID array contains invalid Queue ID(s)", GliaException.Cause.INVALID_INPUT);
            // Each check returns after reporting, so only the first failing rule reaches onError,
            // and with a null onError the failure is dropped.
            if (onError != null) {
                onError.accept(e);
            }
            return;
        }

        // The visitor context asset ID is optional, so it is only validated when present.
        if (!TextUtils.isEmpty(visitorContextId) && !UuidValidator.isValid(visitorContextId)) {
            if (onError != null) {
                onError.accept(new GliaException("visitorContextAssetId must be UUID", GliaException.Cause.INVALID_INPUT));
            }
            return;
        }

        // Null and UNKNOWN are both rejected before any network work starts.
        if (mediaType == null || mediaType == Engagement.MediaType.UNKNOWN) {
            final GliaException e = new GliaException("Invalid " + Engagement.MediaType.class.getSimpleName(), GliaException.Cause.INVALID_INPUT);
            if (onError != null) {
                onError.accept(e);
            }
            return;
        }

        // A one-way direction is accepted only with video media; null options or any other
        // direction skip this check.
        if (options != null
                && options.mediaDirection == MediaDirection.ONE_WAY
                && mediaType != Engagement.MediaType.VIDEO) {
            final GliaException e = new GliaException("The EngagementOptions.mediaDirection should not be set when the media type is " + mediaType, GliaException.Cause.INVALID_INPUT);
            if (onError != null) {
                onError.accept(e);
            }
            return;
        }

        // andThen subscribes to getVisitor only after the site info step completes, so a failed
        // refresh stops the queue request. The Disposable from subscribe is dropped, hence the
        // CheckResult suppression, and the caller cannot cancel the request.
        fetchSiteInfo()
                .andThen(visitorManager.getVisitor())
                .flatMapCompletable(session ->
                        startQueueRequest(visitorContextId, queueIds, mediaType, options, pushToken, pushEvents, session))
                .subscribe(() -> notifyNull(onError), error -> notifyFailure(onError, error));
    }

    public io.reactivex.rxjava3.core.Single<Queue[]> getQueues() {
        // Resolves the visitor session first and passes it to QueueApi.getQueues.
        return visitorManager.getVisitor()
                .flatMap(queueRequester::getQueues);
    }

    private static boolean isInvalidQueueId(final String id) {
        return !UuidValidator.isValid(id);
    }

    private static void notifyNull(final Consumer<GliaException> onError) {
        ApiCallHelper.notifyNull(onError);
    }

    private static void notifyFailure(final Consumer<GliaException> onError, final Throwable e) {
        // Hands the throwable and its message to ApiCallHelper; a throwable without a message
        // passes null.
        ApiCallHelper.notifyError(onError, e, e.getMessage());
    }

    /**
     * This is the key for distinctUntilChanged in the ticket stream. A ticket compares by id, so a
     * state change on the same waiting ticket is not re-emitted, while the marker compares by
     * identity.
     */
    private static Object unwrapValue(Object value) {
        if (value instanceof QueueTicketInfo) {
            return ((QueueTicketInfo) value).getId();
        } else {
            return value;
        }
    }

    public QueueManager(SiteUrlProvider siteConfig, VisitorManager2 visitorManager) {
        // Passes null for every other collaborator, which makes the ticket stream empty.
        this(siteConfig, visitorManager, null, null, null, null);
    }

    private io.reactivex.rxjava3.core.CompletableSource startQueueRequest(String visitorContextId, String[] queueIds,
                                     Engagement.MediaType mediaType,
                                     EngagementOptions options,
                                     String pushToken,
                                     Collection<PushNotificationEvent> pushEvents,
                                     VisitorAuthentication authVisitor) {
        return queueRequester.queueEngagement(authVisitor, visitorContextId, queueIds, mediaType, options, pushToken, pushEvents);
    }

    public void unsubscribeQueues(Consumer<Queue> consumer) {
        queueDispatcher.unsubscribe(consumer);
    }

    private static void onSiteInfoRefreshed(final SiteInfoImpl siteInfo) {
        Logger2.logDebug(TAG, "Site info refreshed");
    }

    private static void onSiteInfoError(final Throwable error) {
        Logger2.logError(TAG, "Failed to refresh site info", error);
    }

    /**
     * Try to cancel the Queue this {@link QueueTicket} is in.
     *
     * @param ticket an object which specifies the Queue from which this Visitor is willing to get
     *               out.
     */
    public void cancelTicket(final QueueTicket ticket, Consumer<GliaException> onError) {
        // A null ticket throws here before any validation.
        cancelTicketById(ticket.getId(), onError);
    }


    /**
     * Try to cancel the Queue this {@link QueueTicket} is in.
     *
     * @param queueTicketId the ID of the ticket to cancel.
     */
    @SuppressLint("CheckResult")
    public void cancelTicketById(final String queueTicketId, Consumer<GliaException> onError) {
        // Rejected ids are reported through onError, when given, without contacting the server.
        final boolean isQTicketIdValid = UuidValidator.isValid(queueTicketId);
        if (!isQTicketIdValid) {
            final GliaException e = new GliaException("Invalid Queued Ticket ID value", GliaException.Cause.INVALID_INPUT);
            if (onError != null) {
                onError.accept(e);
            }
            return;
        }

        // Resolves the visitor session, then asks QueueApi to cancel; completion goes to
        // ApiCallHelper.notifyNull and errors to notifyError, and the Disposable is dropped as in
        // enqueue.
        visitorManager.getVisitor()
                .flatMapCompletable(session -> cancelWithSession(queueTicketId, session))
                .subscribe(() -> notifyCancelled(onError), error -> notifyCancelFailure(onError, error));
    }

    private io.reactivex.rxjava3.core.CompletableSource cancelWithSession(final String qTicketId, VisitorAuthentication authVisitor) {
        return queueRequester.cancelQueueing(authVisitor, qTicketId);
    }

    private static void notifyCancelled(final Consumer<GliaException> onError) {
        ApiCallHelper.notifyNull(onError);
    }

    private static void notifyCancelFailure(final Consumer<GliaException> onError, final Throwable error) {
        ApiCallHelper.notifyError(onError, error, error.getMessage());
    }

    private io.reactivex.rxjava3.core.Observable<QueueTicket> createTicketStream(EngagementManager engagementRepository) {
        // switchMap turns each ticket array into one value, either the first waiting ticket or the
        // marker, and replay(1) keeps only the newest of those.
        io.reactivex.rxjava3.observables.ConnectableObservable<Object> replayed = engagementRepository.getQueueTickets()
                .switchMap(this::findTicketOrEmpty)
                .distinctUntilChanged(QueueManager::unwrapValue)
                .replay(1);
        // Connect right away so the latest ticket is cached before anyone subscribes
        replayed.connect();
        // Subscribers see only real tickets. The marker is filtered out after deduplication, so it
        // still resets the comparison, and each emission becomes a new QueueTicket holding this
        // manager.
        return replayed
                .filter(QueueManager::isTicketWrapper)
                .cast(QueueTicketInfo.class)
                .map(this::toTicket)
                .cast(QueueTicket.class);
    }

    private static boolean isTicketWrapper(Object value) {
        return value instanceof QueueTicketInfo;
    }

    private QueueTicket toTicket(QueueTicketInfo w) {
        return new QueueTicket(w.getId(), w.getState(), this);
    }

    private io.reactivex.rxjava3.core.Observable<Object> findTicketOrEmpty(QueueTicketInfo[] tickets) {
        // Array order decides: for [not waiting, waiting T2, waiting T3] the result is T2, while
        // an empty array or one with no waiting ticket gives the marker.
        QueueTicketInfo ticket = Arrays.stream(tickets)
                .filter(QueueTicketInfo::isWaiting)
                .findFirst()
                .orElse(null);
        return io.reactivex.rxjava3.core.Observable.just(ticket == null
                ? EMPTY_MARKER
                : ticket);
    }

    public void subscribeQueues(String[] queueIds, Consumer<GliaException> onFail, final Consumer<Queue> consumer) {
        queueDispatcher.subscribe(queueIds, onFail, consumer);
    }

    public io.reactivex.rxjava3.core.Observable<QueueTicket> getTicketStream() {
        return queueTickets;
    }

    public void getTicket(String queueTicketId, RequestCallback<QueueTicket> callback) {
        // observeTicket keeps emitting, so the callback can be called again on each state change,
        // not just once.
        observeTicket(queueTicketId)
                .subscribe(ticket -> notifyTicket(callback, ticket),
                        error -> notifyTicketError(callback, error));
    }

    private static void notifyTicket(RequestCallback<QueueTicket> callback, final QueueTicket ticket) {
        ApiCallHelper.respond(callback, ticket);
    }

    private static void notifyTicketError(final RequestCallback<QueueTicket> callback, final Throwable error) {
        ApiCallHelper.notifyError(callback, error);
    }

    public io.reactivex.rxjava3.core.Observable<QueueTicket> observeTicket(String queueTicketId) {
        // Each new array is searched for the id; an array without it emits nothing, so subscribers
        // keep the last state seen. Every subscriber runs its own upstream subscription, unlike
        // the replayed stream.
        return engagementRepository.getQueueTickets()
                .switchMap(tickets -> findTicketById(queueTicketId, tickets))
                .map(this::createTicket)
                .distinctUntilChanged(QueueTicket::getState);
    }

    private static io.reactivex.rxjava3.core.ObservableSource<QueueTicketInfo> findTicketById(String queueTicketId, QueueTicketInfo[] tickets) {
        return io.reactivex.rxjava3.core.Observable.fromArray(tickets)
                .filter(ticket -> matchesTicketId(queueTicketId, ticket));
    }

    private static boolean matchesTicketId(String queueTicketId, QueueTicketInfo ticket) {
        // A null queueTicketId matches nothing, since equals(null) is false.
        return ticket.getId().equals(queueTicketId);
    }

    private QueueTicket createTicket(QueueTicketInfo source) {
        return new QueueTicket(source.getId(), source.getState(), this);
    }
}
