/*
 * Omnibrowse side of the SDK. It exposes two events through an EventProxy. Engagement requests are
 * the proactive requests from the omnibrowse platform, wrapped as IncomingEngagementRequest.
 * Engagements are OmnibrowseEngagement objects built from omnibrowse engagement data.
 * getVisitorCode takes the current visitor authentication, asks the omnibrowse service for a
 * visitor code and reports the result or error through the caller's callback. on and off register
 * listeners by event name.
 */
package com.zenrolix;

import android.annotation.SuppressLint;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.IncomingEngagementRequest;
import com.zenrolix.androidsdk.RequestCallback;
import com.zenrolix.androidsdk.internal.SdkComponents;
import com.zenrolix.androidsdk.internal.engagement.EngagementManager;
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;
import com.zenrolix.androidsdk.omnibrowse.VisitorCode;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.observables.ConnectableObservable;

import java.util.function.Consumer;

import retrofit2.Retrofit;

public class OmnibrowseImpl implements Omnibrowse {
    /**
     * Sentinel pushed into the engagement stream when an engagement ends. It is compared by
     * identity and never reaches listeners.
     */
    private static final Object NO_ENGAGEMENT = new Object();
    private final SdkComponents sdkCore;
    private final ApiServiceFactory apiFactory;
    private final EventProxy eventBus;
    private final SiteUrlProvider siteConfig;

    public OmnibrowseImpl(SiteUrlProvider siteConfig,
                   ApiServiceFactory apiFactory,
                   SdkComponents sdkCore) {
        this.siteConfig = siteConfig;
        this.sdkCore = sdkCore;
        this.apiFactory = apiFactory;
        // Both streams are built before the proxy exists, and each is then registered under its
        // event name.
        Observable<IncomingEngagementRequest> requests = proactiveEngagementRequests(sdkCore.getEngagementManager());
        Observable<OmnibrowseEngagement> engagements = engagementStream();
        eventBus = new EventProxy();
        eventBus.proxyEvent(Events.ENGAGEMENT_REQUEST.getName(), requests);
        eventBus.proxyEvent(Events.ENGAGEMENT.getName(), engagements);
    }

    private Observable<IncomingEngagementRequest> proactiveEngagementRequests(EngagementManager engagementManager) {
        // Each request must have a non-null platform, since equals is called on it. Only requests
        // whose platform is exactly "omnibrowse" pass.
        return engagementManager.getEngagementRequestsByType("proactive")
                .filter(OmnibrowseImpl::isOmnibrowseRequest)
                .map(requestData -> toEngagementRequest(engagementManager, requestData));
    }

    private static boolean isOmnibrowseRequest(EngagementRequestData requestData) {
        return requestData.getPlatform().equals("omnibrowse");
    }

    private static IncomingEngagementRequest toEngagementRequest(EngagementManager engagementManager, EngagementRequestData requestData) {
        return new IncomingEngagementRequestImpl(requestData, engagementManager);
    }

    private Observable<OmnibrowseEngagement> engagementStream() {
        // Steps: keep omnibrowse engagements, pass their transferable site ids to the
        // authenticator, wrap each one, then switchMap to a stream of the engagement followed by
        // the end sentinel. switchMap drops the end subscription of an earlier engagement as soon
        // as a newer one arrives.
        ConnectableObservable<Object> engagements = sdkCore.getEngagementManager().getFirstSiteEngagement()
                .filter(EngagementData::isOmnibrowse)
                .doOnNext(this::storeTransferrableSites)
                .map(this::createEngagement)
                .switchMap(OmnibrowseImpl::mergeEngagementEvents)
                .replay(1);
        // Connected at once, so the engagement is captured even when no listener is subscribed
        // yet.
        engagements.connect();
        // replay(1) holds the last item. After an engagement ends, that item is the sentinel,
        // which this filter removes, so a late subscriber gets nothing instead of an engagement
        // that has already ended.
        return engagements.filter(OmnibrowseImpl::isEngagementPresent).cast(OmnibrowseEngagement.class);
    }

    private static boolean isEngagementPresent(Object o) {
        return o != NO_ENGAGEMENT;
    }

    private static ObservableSource<Object> mergeEngagementEvents(OmnibrowseEngagement omnibrowseEngagement) {
        // Emits the engagement at once, then the sentinel when its END event fires.
        return Observable.merge(Observable.just(omnibrowseEngagement), engagementEndSignal(omnibrowseEngagement));
    }

    private static Observable<Object> engagementEndSignal(OmnibrowseEngagement engagement) {
        // The Completable completes when END fires, and toSingleDefault turns that completion into
        // a single NO_ENGAGEMENT value.
        return Completable
                .create(emitter -> subscribeToEngagementEnd(engagement, emitter))
                .toSingleDefault(NO_ENGAGEMENT)
                .toObservable();
    }

    private static void subscribeToEngagementEnd(OmnibrowseEngagement engagement, CompletableEmitter emitter) {
        // The END listener is never removed here. It exists only to complete the emitter.
        engagement.on(Engagement.Events.END, emitter::onComplete);
    }

    private OmnibrowseEngagement createEngagement(EngagementData engagementData) {
        return new OmnibrowseEngagement(engagementData, siteConfig, sdkCore);
    }

    /**
     * Runs before the engagement object is created, so the authenticator already holds the site
     * ids when listeners get the engagement.
     */
    private void storeTransferrableSites(EngagementData engagementData) {
        this.sdkCore.getAuthenticator()
                .setSiteIds(engagementData.getTransferrableSites());
    }

    /**
     * CheckResult is suppressed because the subscription's Disposable is dropped, so the request
     * cannot be cancelled.
     */
    @Override
    @SuppressLint("CheckResult")
    public void getVisitorCode(RequestCallback<VisitorCode> callback) {
        // The callback is called once: with the code and a null error on success, or with null and
        // an error on failure.
        sdkCore.getAuthenticator()
                .getVisitor()
                .flatMap(this::fetchVisitorCode)
                .subscribe(code -> deliverVisitorCode(callback, code), error -> deliverError(callback, error));
    }

    /**
     * Builds a Retrofit client and API proxy on every call, using the omnibrowse base URL from the
     * site configuration.
     */
    private Single<VisitorCode> fetchVisitorCode(VisitorAuthentication visitorAuthentication) {
        Retrofit api = apiFactory.buildOmnibrowseRetrofit(siteConfig);
        VisitorCodeApi codeApi = api.create(VisitorCodeApi.class);
        String siteId = siteConfig.getConfig().getSiteId();
        // The site id comes from the configuration, while the token and visitor id come from the
        // current authentication. ErrorMapper then turns each Result into a Single.
        return codeApi.fetchVisitorCode(visitorAuthentication.getBearerToken(),
                siteId,
                visitorAuthentication.getVisitorId())
                .flatMap(ErrorMapper.instance::toSingle);
    }

    private static void deliverVisitorCode(RequestCallback<VisitorCode> callback, VisitorCode code) {
        callback.onResult(code, null);
    }

    private static void deliverError(RequestCallback<VisitorCode> callback, Throwable error) {
        // The error is logged with its own message before being converted with GliaException.from
        // for the callback.
        Logger.error("Glia:OmniBrowse", error.getMessage(), error);
        callback.onResult(null, GliaException.from(error));
    }

    @Override
    public <T> void off(OmnibrowseEvent<T> event, Consumer<T> listener) {
        eventBus.unsubscribeConsumer(event.getName(), listener);
    }

    /**
     * Removes every listener registered for the event's name, not just one.
     */
    @Override
    public <T> void off(OmnibrowseEvent<T> event) {
        eventBus.unsubscribe(event.getName());
    }

    @Override
    public <T> void on(OmnibrowseEvent<T> event, Consumer<T> listener) {
        eventBus.subscribeTyped(event.getName(), event.getType(), listener);
    }
}
