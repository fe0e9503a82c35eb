/*
 * Keeps the visitor's authentication session current and hands it to callers. A single pipeline
 * merges four triggers (a timer set from the stored expiry, device status changes, returns to the
 * foreground and clear signals), reads the current network state, and when connected runs the
 * create-or-renew logic for each push token, retrying transient failures with backoff. Each
 * renewed visitor resets the timer, is replayed to later subscribers, and is held back while the
 * store reports a locked session. Final failures go to a separate subject, so one-shot requests
 * fail instead of waiting out their timeout. Session data lives in the injected SessionStorage,
 * which most methods read and write directly.
 */
package com.zenrolix.androidsdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.visitor.Authentication;
import com.zenrolix.androidsdk.visitor.VisitorInfo;
import com.zenrolix.ApiCallHelper;
import com.zenrolix.ApiServiceFactory;
import com.zenrolix.GliaApiClient;
import com.zenrolix.Logger2;
import com.zenrolix.PushNotificationService;
import com.zenrolix.RetryDelays;
import com.zenrolix.SessionStorage;
import com.zenrolix.SiteToken;
import com.zenrolix.SiteTokenProvider;
import com.zenrolix.SiteUrlProvider;
import com.zenrolix.VisitorAuthentication;
import com.zenrolix.VisitorDetails;
import com.zenrolix.VisitorInfoUpdate;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class VisitorManager {
    private static final String TAG = "Glia:" + VisitorManager.class.getSimpleName();

    private final GliaApiClient visitorApi;
    private final Scheduler scheduler;
    private final SiteTokenProvider siteTokenProvider;
    private final AppComponents appComponents;
    /**
     * Feeds visitors from credential updates into the stream after the renewal step, so they skip
     * the retry logic and do not reset the expiry timer, but still pass the duplicate filter and
     * the replay.
     */
    private final PublishSubject<VisitorAuthentication> visitorSubject = PublishSubject.create();
    /**
     * Carries the milliseconds until the next expiry-driven renewal; switchMap restarts the timer
     * on each value, so only the latest delay counts.
     */
    private final io.reactivex.rxjava3.subjects.Subject<Long> renewalDelaySubject = PublishSubject.create();
    /**
     * Hot subject for errors from renewal attempts that gave up; only subscribers attached at that
     * moment, such as pending fetchVisitorWithTimeout calls, receive them.
     */
    private final PublishSubject<Throwable> failureSubject = PublishSubject.create();
    private final PushNotificationService pushNotificationService;
    private final SessionStorage visitorLocalStore;
    /**
     * Set true whenever a create-or-restore attempt starts and cleared on the
     * unauthenticated-response path; read by the duplicate filter. It is volatile, so a write on
     * one scheduler thread is visible to the filter running on another.
     */
    private volatile boolean authInProgress;
    private Observable<VisitorAuthentication> visitorObservable;
    /**
     * Connection of the replayed pipeline; connecting starts the triggers even before anyone
     * subscribes.
     */
    private io.reactivex.rxjava3.disposables.Disposable renewalDisposable;

    /**
     * Builds the API client from the URL provider and service factory, and runs timers and retry
     * delays on the RxJava computation scheduler.
     */
    public VisitorManager(
            SiteUrlProvider siteUrlProvider,
            ApiServiceFactory apiServiceFactory,
            AppComponents appComponents,
            SiteTokenProvider siteTokenProvider,
            PushNotificationService pushNotificationService,
            SessionStorage visitorLocalStore
    ) {
        this(
                appComponents,
                new GliaApiClient(siteUrlProvider, apiServiceFactory),
                siteTokenProvider,
                io.reactivex.rxjava3.schedulers.Schedulers.computation(),
                pushNotificationService,
                visitorLocalStore
        );
    }

    /**
     * Takes the client and scheduler directly, so any scheduler, a test one included, can drive
     * the renewal timer and the backoff delays.
     */
    public VisitorManager(
            AppComponents appComponents,
            GliaApiClient api,
            SiteTokenProvider siteTokenProvider,
            Scheduler scheduler,
            PushNotificationService pushNotificationService,
            SessionStorage visitorLocalStore
    ) {
        this.appComponents = appComponents;
        this.visitorApi = api;
        this.siteTokenProvider = siteTokenProvider;
        this.scheduler = scheduler;
        this.pushNotificationService = pushNotificationService;
        this.visitorLocalStore = visitorLocalStore;
    }

    /**
     * Only clears stored data; nothing is pushed into the pipeline, so the stream sees the change
     * at the next renewal trigger.
     */
    public void clearVisitor() {
        visitorLocalStore.clearSession();
    }

    /**
     * Synchronized so that concurrent first calls share one pipeline instead of each building and
     * connecting its own.
     */
    public synchronized Observable<VisitorAuthentication> getVisitorObservable() {
        if (visitorObservable == null) {
            visitorObservable = createVisitorObservable();
        }
        return visitorObservable;
    }

    // Renewal is triggered by the expiry timer, network changes, returning to foreground and session clear requests
    private Observable<VisitorAuthentication> createVisitorObservable() {
        // Each trigger branch ends in one network-state value. The timer branch waits for the
        // delay and then reads one device status. skip(1) drops the first device-status value, so
        // only later changes count. Foreground events and clear signals each read one current
        // status. switchMap into renewIfExpired drops an in-flight renewal when a newer trigger
        // arrives, and replay(1) keeps the latest visitor for late subscribers.
        io.reactivex.rxjava3.observables.ConnectableObservable<VisitorAuthentication> replay = Observable
                .merge(
                        renewalDelaySubject.switchMap(this::scheduleRenewal).switchMap(this::takeNetworkState).doOnNext(VisitorManager::logRenewalAfterExpiration),
                        appComponents.observeDeviceStatus().doOnNext(VisitorManager::logRenewalOnNetworkChange).skip(1L),
                        appComponents
                                .observeAppLifecycle().filter(VisitorManager::isInForeground).switchMap(this::takeNetworkStateOnForeground).doOnNext(VisitorManager::logRenewalOnForeground),
                        appComponents.observeClearSignals().switchMap(this::takeNetworkStateOnClear).doOnNext(VisitorManager::logRenewalOnSessionClear)
                )
                .switchMap(this::renewIfExpired)
                .doOnNext(this::emitRenewalDelay)
                .mergeWith(visitorSubject)
                .distinctUntilChanged(createVisitorMatcher())
                .replay(1);
        // Connecting here starts the merged triggers at once, so renewals run whether or not
        // anyone has subscribed yet.
        renewalDisposable = replay.connect();
        // The lock check runs after the replay, per subscriber and at delivery time. A value
        // withheld while locked is not sent again when the lock is lifted; that happens only when
        // a new value arrives or a new subscriber gets the replayed one.
        return replay
                .switchMap(this::emitVisitorIfValid);
    }

    /**
     * Runs for each visitor that comes out of renewal. When the store reports isAuthenticating, no
     * timer is scheduled, so that session is renewed only by the other triggers.
     */
    private void emitRenewalDelay(VisitorAuthentication visitorAuthentication) {
        if (visitorLocalStore.isAuthenticating()) {
            return;
        }

        // With no stored expiry the fallback is the current time, so the delay comes out as 0 and
        // the renewal timer fires immediately.
        Date authExpiryDate = visitorLocalStore.getAuthExpiry().orElse(new Date());
        // Example: an expiry 30,000 ms ahead gives a delay of 30,000; one that passed 5,000 ms ago
        // gives -5,000, which is clamped to 0.
        long delay = Math.max(authExpiryDate.getTime() - System.currentTimeMillis(), 0L);
        authExpiryDate.toString();

        // This closes the loop: the timer branch of the merge picks up the value, and switchMap
        // replaces any pending timer.
        renewalDelaySubject.onNext(delay);
    }

    /**
     * Emits a single value after the delay on the injected scheduler, then completes.
     */
    private io.reactivex.rxjava3.core.ObservableSource<Long> scheduleRenewal(Long time) {
        return Observable.timer(time, TimeUnit.MILLISECONDS, scheduler);
    }

    private static boolean isInForeground(AppLifecycle.AppLifecycleState state) {
        return state.equals(AppLifecycle.AppLifecycleState.IN_FOREGROUND);
    }

    private static void ignoreDisposable(io.reactivex.rxjava3.disposables.Disposable lifecycleDisposable) {
        // Do nothing
    }

    /**
     * Clears only the transient part of the stored session, unlike clearVisitor, which clears the
     * whole session.
     */
    public void resetVisitorState() {
        visitorLocalStore.clearTransientSession();
    }

    private io.reactivex.rxjava3.core.ObservableSource<NetworkStateMonitor.NetworkState> takeNetworkStateOnForeground(AppLifecycle.AppLifecycleState appLifecycleState) {
        return takeNetworkState(null);
    }

    /**
     * Ignores its argument and returns the next single device status. take(1) lets the inner
     * stream complete, so each trigger leads to exactly one renewal check.
     */
    private io.reactivex.rxjava3.core.ObservableSource<NetworkStateMonitor.NetworkState> takeNetworkState(Long time) {
        return appComponents.observeDeviceStatus().take(1);
    }

    private io.reactivex.rxjava3.core.ObservableSource<NetworkStateMonitor.NetworkState> takeNetworkStateOnClear(Object clearData) {
        return takeNetworkState(null);
    }

    /**
     * Never signals an error. A failure is logged and mapped to an empty Optional, the same result
     * as a blank token, so visitor creation goes on without a site token.
     */
    public Single<Optional<String>> fetchSiteToken() {
        return siteTokenProvider.getSiteAccessToken()
                .doOnSubscribe(VisitorManager::ignoreDisposable)
                .map(VisitorManager::extractSiteToken)
                .doOnError(VisitorManager::logSiteTokenError)
                .onErrorReturnItem(Optional.empty());
    }

    private static Optional<String> extractSiteToken(SiteToken siteToken) {
        String accessToken = siteToken.getAccessToken();
        // TextUtils.isEmpty treats null and "" alike, so both count as having no site token.
        if (TextUtils.isEmpty(accessToken)) {
            Logger2.debug(TAG, "Site token is missing. Continue working without site token.");
            return Optional.empty();
        }
        return Optional.of(accessToken);
    }

    private static void logSiteTokenError(Throwable error) {
        Logger2.warn(TAG, "Failed to get site token: " + error.getMessage());
    }

    /**
     * Offline triggers produce nothing. Online, the inner stream keeps emitting for every push
     * token change until the next trigger replaces it. Errors are retried with backoff; a final
     * error goes to emitFailure, and onErrorComplete ends only this inner stream, so the outer
     * pipeline survives.
     */
    private Observable<VisitorAuthentication> renewIfExpired(NetworkStateMonitor.NetworkState networkState) {
        if (!networkState.isConnected()) {
            return Observable.empty();
        }

        return getVisitorWithToken().retryWhen(this::retryWithBackoff).doOnError(this::emitFailure).onErrorComplete();
    }

    /**
     * A fetch that failed for good reaches the callers waiting in fetchVisitorWithTimeout, and the
     * renewal pipeline goes on, so later triggers and sign-ins still work. A refused sign-in also
     * releases the visitor held back for it, since the stored credentials will not give another.
     */
    private void emitFailure(Throwable error) {
        if (isAuthenticationError(error)) {
            visitorLocalStore.setSessionLocked(false);
        }
        failureSubject.onNext(error);
    }

    /**
     * While the store's lock flag is set, subscribers get nothing, so fetchVisitorWithTimeout
     * waits for a failure or for its timeout.
     */
    private io.reactivex.rxjava3.core.ObservableSource<VisitorAuthentication> emitVisitorIfValid(VisitorAuthentication visitorAuthentication) {
        if (visitorLocalStore.isSessionLocked()) {
            return Observable.empty();
        }

        return Observable.just(visitorAuthentication);
    }

    /**
     * Waits for a visitor, then fetches its details using that visitor's token and id. Any error
     * from either step, the 10-second timeout included, goes to the callback's error path.
     */
    public void getVisitorInfo(RequestCallback<VisitorInfo> requestCallback) {
        fetchVisitorWithTimeout()
                .flatMap(this::fetchVisitorDetails)
                .subscribe(
                        visitorDetails -> notifyCallbackSuccess(requestCallback, visitorDetails),
                        throwable -> notifyCallbackError(requestCallback, throwable)
                );
    }

    public Single<VisitorAuthentication> fetchVisitorWithTimeout() {
        // Failures are turned into errors and merged in, so the first visitor completes the Single
        // and the first failure fails it. A visitor cached by the replay and not held back by the
        // lock comes back at once. The timeout covers only the wait for that first item.
        return getVisitorObservable()
                .mergeWith(failureSubject.flatMap(Observable::error))
                .take(1)
                .timeout(
                        10000L, // Timeout after 10 seconds
                        TimeUnit.MILLISECONDS,
                        Observable.error(
                                new GliaException(
                                        "Failed to fetch visitor within timeout",
                                        GliaException.Cause.NETWORK_TIMEOUT
                                )
                        )
                )
                .singleOrError();
    }

    private SingleSource<VisitorDetails> fetchVisitorDetails(VisitorAuthentication visitorAuthentication) {
        return visitorApi.fetchVisitor(visitorAuthentication.getAccessToken(), visitorAuthentication.getVisitorId());
    }

    private static void notifyCallbackSuccess(RequestCallback<VisitorInfo> requestCallback, VisitorDetails result) {
        ApiCallHelper.respond(requestCallback, result);
    }

    private static void notifyCallbackError(RequestCallback<VisitorInfo> requestCallback, Throwable throwable) {
        ApiCallHelper.notifyError(requestCallback, throwable);
    }

    /**
     * Every push token value, an empty Optional included, starts a create-or-restore request;
     * switchMapSingle drops a request still in flight when a newer token arrives.
     */
    public Observable<VisitorAuthentication> getVisitorWithToken() {
        return pushNotificationService
                .tokenChanges()
                .switchMapSingle(this::createOrRestoreVisitor);
    }

    private SingleSource<VisitorAuthentication> createOrRestoreVisitor(Optional<String> token) {
        // Set before choosing a branch, so the duplicate filter treats same-token results as
        // repeats while this attempt runs.
        authInProgress = true;
        String accessToken = token.orElse(null);
        String memoryVisitorId = visitorLocalStore.getMemoryVisitorId().orElse(null);
        // Without external authentication, a visitor is created through the site-token path using
        // the stored visitor id. Otherwise the stored externally authenticated session is reused
        // or renewed.
        if (!visitorLocalStore.isAuthenticatedExternally()) {
            Logger2.debug(TAG, "Visitor token does not exist, creating new visitor");
            return fetchSiteToken()
                    .flatMap(siteToken -> buildRequestWithOptional(accessToken, memoryVisitorId, siteToken));
        }

        Logger2.debug(TAG, "Visitor token exists, retuning existing visitor");
        return getOrRenewVisitor(accessToken, visitorLocalStore.getStoredVisitorId(), visitorLocalStore.getDeviceToken(), memoryVisitorId);
    }

    private Single<VisitorAuthentication> getOrRenewVisitor(String accessToken,
                                                         String visitorId,
                                                         String deviceToken,
                                                         String memoryVisitorId) {
        // With no authenticating flag and no secret key, or with no stored expiry, a stored
        // session cannot be judged, so creation with the stored visitor id is used instead.
        boolean authenticated = visitorLocalStore.isAuthenticating() || visitorLocalStore.getSecretKey() != null;
        Optional<Date> authExpiryDate = visitorLocalStore.getAuthExpiry();
        if (!authenticated || !authExpiryDate.isPresent()) {
            return fetchSiteToken()
                    .flatMap(siteToken -> buildRequestWithTokenOptional(accessToken, visitorId, memoryVisitorId, siteToken));
        }
        // An expiry equal to the current time counts as expired, because before() returns false
        // for equal times.
        boolean tokenExpired = !new Date().before(authExpiryDate.get());
        // The incoming token from tokenChanges is compared with the stored access token; null
        // against null counts as unchanged.
        boolean differentToken = isTokenChanged(accessToken);
        if (tokenExpired || differentToken) {
            // Renews using the stored access token as the old token and the stored secret key as
            // the last argument. fetchAuthenticatedVisitor saves the result.
            return fetchAuthenticatedVisitor(
                    visitorLocalStore.getOptionalAccessToken().orElse(null),
                    accessToken,
                    visitorId,
                    deviceToken,
                    visitorLocalStore.getSecretKey()
            );
        }
        // Reusing the stored session requires both a stored visitor id and a stored access token.
        // get() throws if either is absent.
        VisitorAuthentication visitorAuthentication = new VisitorAuthentication(
                visitorLocalStore.getOptionalVisitorId().get(),
                visitorLocalStore.getOptionalAccessToken().get(),
                visitorLocalStore.isAuthenticating()
        );
        // Lifting the lock lets emitVisitorIfValid pass this reused visitor and any later ones.
        visitorLocalStore.setSessionLocked(false);
        return Single.just(visitorAuthentication);
    }

    /**
     * The visitor id comes from the caller, while the device token is read from the store only
     * once the site token has arrived.
     */
    private SingleSource<VisitorAuthentication> buildRequestWithTokenOptional(String accessToken,
                                                                     String visitorId,
                                                                     String memoryVisitorId, Optional<String> siteToken) {
        return createVisitor(
                accessToken,
                siteToken.orElse(null),
                visitorId,
                visitorLocalStore.getDeviceToken(),
                memoryVisitorId
        );
    }

    /**
     * Objects.equals makes a missing incoming token and a missing stored token count as equal.
     */
    private boolean isTokenChanged(String accessToken) {
        return !Objects.equals(accessToken, visitorLocalStore.getStoredAccessToken().orElse(null));
    }

    /**
     * The memoryVisitorId parameter receives the in-memory visitor id and is passed to createVisitor
     * as visitorIdGlobal.
     */
    private SingleSource<VisitorAuthentication> buildRequestWithOptional(String accessToken,
                                                                String memoryVisitorId, Optional<String> siteToken) {
        // Reads the stored visitor id and device token after the site-token fetch completes, not
        // when the request was started.
        return createVisitor(
                accessToken,
                siteToken.orElse(null),
                visitorLocalStore.getStoredVisitorId(),
                visitorLocalStore.getDeviceToken(),
                memoryVisitorId
        );
    }

    /**
     * The global id is forwarded only when canRenewVisitor holds; otherwise it is set to null
     * before the request. The response is then checked and, if accepted, saved.
     */
    private Single<VisitorAuthentication> createVisitor(String accessToken,
                                                     String authorizationHeader,
                                                     String visitorId,
                                                     String deviceToken,
                                                     String visitorIdGlobal) {
        boolean duringEngagement = canRenewVisitor();
        if (duringEngagement) {
            Logger2.debug(TAG, "Visitor creation (authentication) during engagement");
        } else {
            visitorIdGlobal = null;
        }

        // Errors are logged and passed on unchanged, so the retry logic in renewIfExpired still
        // sees them.
        return visitorApi.authenticateVisitor(
                        accessToken,
                        authorizationHeader,
                        visitorId,
                        deviceToken,
                        visitorIdGlobal
                )
                .flatMap(visitorAuthentication -> validateAuthenticatedVisitor(accessToken, visitorAuthentication))
                .doOnSuccess(VisitorManager::logVisitorCreated)
                .doOnError(VisitorManager::logVisitorCreationError);
    }

    private SingleSource<VisitorAuthentication> validateAuthenticatedVisitor(String accessToken,
                                                                    VisitorAuthentication visitorAuthentication) {
        // Backend returned an unauthenticated visitor even though a visitor id is stored. The
        // stored id and device token are dropped, and the current stored session is returned
        // instead of saving the response. This path also requires a stored visitor id and access
        // token.
        if (visitorLocalStore.getStoredVisitorId() != null && !visitorAuthentication.getAuthenticatedExternally()) {
            Logger2.debug(TAG, "Backend returned unauthenticated visitor during authentication");
            authInProgress = false;
            visitorLocalStore.setVisitorId(null);
            visitorLocalStore.setDeviceToken(null);
            VisitorAuthentication visitorAuth = new VisitorAuthentication(
                    visitorLocalStore.getOptionalVisitorId().get(),
                    visitorLocalStore.getOptionalAccessToken().get(),
                    visitorLocalStore.isAuthenticating()
            );
            visitorLocalStore.setSessionLocked(false);
            return Single.just(visitorAuth);
        }
        // Saving happens only for an accepted response, together with the token that was sent in
        // the request.
        visitorLocalStore.saveAuthentication(visitorAuthentication, accessToken);
        return Single.just(visitorAuthentication);
    }

    private static void logVisitorCreationError(Throwable error) {
        Logger2.warn(TAG, "Failed to create visitor, reason: " + error.getMessage());
    }

    private static void logVisitorCreated(VisitorAuthentication visitor) {
        Logger2.debug(
                TAG,
                "New visitor created with ID " + visitor.getVisitorId() +
                        " authenticated:" + visitor.getAuthenticatedExternally()
        );
    }

    /**
     * Writes only when the value differs, and returns true only in that case. The setVisitorToken
     * method below follows the same rule for the device token.
     */
    public boolean setVisitorId(String visitorId) {
        boolean unchanged = Objects.equals(visitorLocalStore.getStoredVisitorId(), visitorId);
        if (!unchanged) {
            visitorLocalStore.setVisitorId(visitorId);
        }
        return !unchanged;
    }

    public boolean setVisitorToken(String token) {
        boolean unchanged = Objects.equals(visitorLocalStore.getDeviceToken(), token);
        if (!unchanged) {
            visitorLocalStore.setDeviceToken(token);
        }
        return !unchanged;
    }

    /**
     * Reports the store's isAuthenticating flag directly.
     */
    public boolean isVisitorAuthenticated() {
        return visitorLocalStore.isAuthenticating();
    }

    /**
     * Waits for a visitor, then sends the update with its token and id. The consumer is notified
     * on success or with the error from either step.
     */
    public void updateVisitorInfo(Consumer<GliaException> completion,
                                  VisitorInfoUpdate visitorInfoUpdate) {
        fetchVisitorWithTimeout()
                .flatMapCompletable(visitorAuthentication -> this.sendVisitorInfoUpdate(visitorInfoUpdate, visitorAuthentication))
                .subscribe(() -> notifyConsumerDone(completion),
                        throwable -> notifyConsumerError(completion, throwable));
    }

    private io.reactivex.rxjava3.core.CompletableSource sendVisitorInfoUpdate(VisitorInfoUpdate visitorInfoUpdate, VisitorAuthentication visitorAuthentication) {
        return visitorApi.updateVisitor(visitorAuthentication.getAccessToken(), visitorAuthentication.getVisitorId(), visitorInfoUpdate);
    }

    private static void notifyConsumerDone(Consumer consumer) {
        ApiCallHelper.notifyNull(consumer);
    }

    private static void notifyConsumerError(Consumer consumer, Throwable throwable) {
        ApiCallHelper.notifyError(consumer, throwable);
    }

    /**
     * Order matters: storage is cleared, then the new id and secret are written through the
     * change-checking setters, and only then is a push token taken, so the request reads the new
     * values. take(1) means only one token is used. Success pushes the result into the shared
     * stream; failure clears authentication.
     */
    public void updateVisitorCredentials(String newIntegrationId, String newSecret, RequestCallback<Void> callback) {
        visitorLocalStore.clearStorage();
        setVisitorId(newIntegrationId);
        setVisitorToken(newSecret);
        pushNotificationService
                .tokenChanges()
                .take(1)
                .flatMap(this::fetchVisitorAuthentication)
                .subscribe(
                        visitorAuthentication -> emitVisitorAndNotify(callback, visitorAuthentication),
                        throwable -> handleRenewalFailure(callback, throwable)
                );
    }

    /**
     * Reads the stored access token, visitor id, device token and secret key at the moment the
     * push token arrives.
     */
    private io.reactivex.rxjava3.core.ObservableSource<VisitorAuthentication> fetchVisitorAuthentication(Optional<String> optionalToken) {
        return fetchAuthenticatedVisitor(
                visitorLocalStore.getOptionalAccessToken().orElse(null),
                optionalToken.orElse(null),
                visitorLocalStore.getStoredVisitorId(),
                visitorLocalStore.getDeviceToken(),
                visitorLocalStore.getSecretKey()
        ).toObservable();
    }

    /**
     * On success the result is saved under the new authentication token before the log line. On
     * failure the logging step may clear the session, depending on the error's cause.
     */
    private Single<VisitorAuthentication> fetchAuthenticatedVisitor(String oldToken, String authToken, String visitorId, String deviceToken, String visitorGlobalId) {
        return visitorApi.authenticateWithExternalToken(oldToken, authToken, visitorId, deviceToken, visitorGlobalId)
                .doOnSuccess(authentication -> persistVisitor(authToken, authentication))
                .doOnSuccess(authentication -> logRenewedToken(visitorId, authentication))
                .doOnError(error -> logRenewalFailure(visitorId, error));
    }

    private void persistVisitor(String accessToken, VisitorAuthentication authentication) {
        visitorLocalStore.saveAuthentication(authentication, accessToken);
    }

    private static void logRenewedToken(String visitorId, VisitorAuthentication authentication) {
        Logger2.debug(TAG, "Renewed token for visitor with ID: '" + visitorId + "'");
    }

    private void logRenewalFailure(String visitorId, Throwable error) {
        Logger2.warn(TAG, "Failed to renew token for visitor with ID: '" + visitorId + "'");
        // Only an INVALID_INPUT cause clears the stored session; other errors leave it in place
        // for the next attempt.
        if (error instanceof GliaException && ((GliaException) error).cause == GliaException.Cause.INVALID_INPUT) {
            visitorLocalStore.clearSession();
        }
    }

    private void emitVisitorAndNotify(RequestCallback<Void> callback, VisitorAuthentication authentication) {
        // The visitor enters the shared stream before the callback is answered, so subscribers of
        // the replayed pipeline see it first.
        visitorSubject.onNext(authentication);
        ApiCallHelper.respond(callback, null);
    }

    private static void handleRenewalFailure(RequestCallback<Void> callback, Throwable t) {
        // Stored authentication is cleared before the error is logged and reported.
        Glia.clearAuthentication();
        Logger2.warn(TAG, "Failed to renew authenticated visitor: " + t.getMessage());

        ApiCallHelper.notifyError(callback, t);
    }

    private io.reactivex.rxjava3.functions.BiPredicate<VisitorAuthentication, VisitorAuthentication> createVisitorMatcher() {
        return this::isSameVisitor;
    }

    /**
     * Two visitors in a row count as duplicates only when their access tokens match and an attempt
     * is marked in progress. Example: with authInProgress false, a second visitor with the same
     * token still passes through.
     */
    private boolean isSameVisitor(VisitorAuthentication o1, VisitorAuthentication o2) {
        return o1.getAccessToken().equals(o2.getAccessToken()) && authInProgress;
    }

    /**
     * These four loggers take the network state only to fit doOnNext, and they ignore it.
     */
    private static void logRenewalOnNetworkChange(NetworkStateMonitor.NetworkState networkState) {
        Logger2.debug(TAG, "Renewal attempt after network state change triggered");
    }

    private static void logRenewalOnSessionClear(NetworkStateMonitor.NetworkState networkState) {
        Logger2.debug(TAG, "Renewal attempt due to session clear request triggered");
    }

    private static void logRenewalAfterExpiration(NetworkStateMonitor.NetworkState networkState) {
        Logger2.debug(TAG, "Renewal attempt after expiration time triggered");
    }

    private static void logRenewalOnForeground(NetworkStateMonitor.NetworkState networkState) {
        Logger2.debug(TAG, "Renewal attempt after app was brought to foreground triggered");
    }

    public void setAuthenticationBehavior(Authentication.Behavior behavior) {
        visitorLocalStore.setAuthenticationBehavior(behavior);
    }


    /**
     * Clears every entry of this named private preferences file; apply() writes to disk
     * asynchronously. The method is static, so it needs only a Context.
     */
    public static void clearPreferences(Context context) {
        context.getSharedPreferences("com.zenrolix.androidsdk.preferences", Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * Returns the same store this manager reads, so changes made through it affect renewal and
     * lock decisions here.
     */
    public SessionStorage getVisitorStorage() {
        return visitorLocalStore;
    }

    /**
     * scan starts from (0, null) and emits that seed first, and the filter drops it; each error
     * then yields (count, error) with the count starting at 1. Example: errors 1 to 3 are retried
     * after nextDelay(1) to nextDelay(3), and a fourth error aborts. switchMap resubscribes when
     * each timer fires.
     */
    private Observable<Long> retryWithBackoff(Observable<Throwable> errorObservable) {
        androidx.core.util.Pair<Integer, Throwable> initialState = androidx.core.util.Pair.create(0, null);
        return errorObservable
                .scan(initialState, this::incrementRetry)
                .filter(VisitorManager::hasRetryError)
                .switchMap(this::retryVisitorTokenFetch);
    }

    private static boolean hasRetryError(androidx.core.util.Pair<Integer, Throwable> retry) {
        return retry.second != null;
    }

    private io.reactivex.rxjava3.core.ObservableSource<Long> retryVisitorTokenFetch(androidx.core.util.Pair<Integer, Throwable> retry) {
        Integer retryAttempt = retry.first;
        Throwable error = retry.second;
        // Authentication errors abort at once, whatever the count; other errors retry while the
        // count is at most 3.
        if (!isAuthenticationError(error) && (retryAttempt == null || retryAttempt <= 3)) {
            Logger2.warn(TAG, "Failed to fetch visitor token, reason: " + error.getMessage() + ". Retrying.");
            return Observable.timer(RetryDelays.DEFAULT.nextDelay(retryAttempt), TimeUnit.MILLISECONDS, scheduler);
        }
        Logger2.warn(TAG, "Failed to fetch visitor token, reason: authentication error. Aborting.");
        // Converted through the exception's from factory before it reaches emitFailure in
        // renewIfExpired.
        return Observable.error(GliaException.from(error));
    }

    /**
     * Counts one more failure and keeps only the latest error.
     */
    private <T> androidx.core.util.Pair<Integer, T> incrementRetry(androidx.core.util.Pair<Integer, T> retry, T error) {
        return androidx.core.util.Pair.create(retry.first + 1, error);
    }

    /**
     * Only an exception of this SDK type whose cause is AUTHENTICATION_ERROR matches; any other
     * throwable is treated as retryable.
     */
    private boolean isAuthenticationError(Throwable error) {
        return error instanceof GliaException
                && ((GliaException) error).cause.equals(GliaException.Cause.AUTHENTICATION_ERROR);
    }

    public boolean isBothTrue(boolean expression1, boolean expression2) {
        return expression1 && expression2;
    }

    /**
     * True only when the store reports a locked session and an engagement is currently present.
     */
    private boolean canRenewVisitor() {
        return isBothTrue(visitorLocalStore.isSessionLocked(), Glia.getCurrentEngagement().isPresent());
    }
}
