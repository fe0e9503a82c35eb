/*
 * Builds and holds the SDK's service graph for one site configuration. The constructor wires
 * objects in dependency order: an API service factory whose authenticator can deauthenticate the
 * visitor, site config and token providers, session storage in private shared preferences, the
 * visitor manager, a stream of pub/sub clients, and the VisitorManager2 wrapper. One replayed
 * visitor state stream is then shared by the engagement manager and secure conversations. Getters
 * expose the built objects, and the observe methods forward application-level streams from
 * AppComponents.
 */
package com.zenrolix.androidsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.internal.engagement.EngagementManager;
import com.zenrolix.PermissionsRequester;
import com.zenrolix.SecureConversationsImpl;
import com.zenrolix.ApiServiceFactory;
import com.zenrolix.SurveySubmitter;
import com.zenrolix.PubSubClient;
import com.zenrolix.ToastPresenter;
import com.zenrolix.AuthTokenFetcher;
import com.zenrolix.SiteUrlProvider;
import com.zenrolix.PushNotificationService;
import com.zenrolix.SiteConfigApi;
import com.zenrolix.VisitorAuthenticator;
import com.zenrolix.ConferenceStatusProvider;
import com.zenrolix.QueueApi;
import com.zenrolix.SessionStorage;
import com.zenrolix.SiteInfoRepository;
import com.zenrolix.SiteInfoRepositoryImpl;
import com.zenrolix.GliaApiClient;
import com.zenrolix.SiteTokenProvider;
import com.zenrolix.webrtc.Camera1Enumerator;
import com.zenrolix.webrtc.Camera2Enumerator;
import com.zenrolix.webrtc.CameraEnumerator;

import io.reactivex.rxjava3.core.Observable;

import org.json.JSONObject;

import io.reactivex.rxjava3.observables.ConnectableObservable;

public class SdkComponents {

    private final AppComponents appComponents;
    private final Observable<PubSubClient> pubSubClients;
    private VisitorManager2 authenticator;
    private final Observable<JSONObject> visitorState;
    private final SiteUrlProvider sdkConfiguration;
    private final EngagementManager engagementManager;
    private final QueueApi queueApi;
    private final PermissionsRequester permissionsRequester;
    private final GliaApiClient apiClient;
    private final SurveySubmitter surveySubmitter;
    private final ConferenceStatusProvider conferenceStatusProvider;
    private final SecureConversationsImpl secureConversations;
    private final ApiServiceFactory apiServiceFactory;
    private final SiteConfigApi siteConfigApi;
    private final SiteInfoRepository siteInfoRepository;

    private static Observable<JSONObject> connectVisitorState(VisitorManager2 visitorManager) {
        // Replay the latest state to late subscribers and start emitting right away
        ConnectableObservable<JSONObject> replayed = visitorManager.observeVisitorState().replay(1);
        // Without connect() the replayed stream would not subscribe upstream until someone
        // connected it, and no subscriber would get any state; connecting here also caches state
        // emitted during setup.
        replayed.connect();
        return replayed;
    }

    public SdkComponents(SiteUrlProvider siteUrlProvider,
                         AppComponents appComponents,
                         PushNotificationService pushService) {
        this.sdkConfiguration = siteUrlProvider;
        this.appComponents = appComponents;

        // Passing this::deauthenticate before authenticator is assigned compiles because the field
        // is read only when the callback runs; a call before the constructor finishes would find
        // it null.
        this.apiServiceFactory = new ApiServiceFactory(new VisitorAuthenticator(new ToastPresenter(this.appComponents.getContext()), this::deauthenticate));
        this.siteConfigApi = new SiteConfigApi(siteUrlProvider, apiServiceFactory);
        // Kept local: only the site info repository and the visitor manager receive this token
        // provider.
        final SiteTokenProvider siteTokenProvider = new SiteTokenProvider(siteUrlProvider, siteConfigApi);
        this.siteInfoRepository = new SiteInfoRepositoryImpl(
                siteTokenProvider,
                siteConfigApi,
                siteUrlProvider,
                Glia::setVisitorAppLocale
        );
        // The preferences come from the context held in the site configuration rather than from
        // appComponents, under a fixed file name in private mode.
        SharedPreferences sharedPreferences = getSdkConfiguration().getConfig().getContext().getSharedPreferences(
                "com.zenrolix.androidsdk.preferences", Context.MODE_PRIVATE);
        SessionStorage sessionStorage = new SessionStorage(null, sharedPreferences, siteUrlProvider.getConfig().getSiteId());
        VisitorManager visitorManager = new VisitorManager(siteUrlProvider, apiServiceFactory, this.appComponents,
                siteTokenProvider, pushService, sessionStorage);
        // Needs visitorManager, and must run before authenticator, which takes pubSubClients.
        this.pubSubClients = new AuthTokenFetcher(
                siteUrlProvider,
                visitorManager,
                this.appComponents
        ).observePubSubClients();

        // This single instance is later handed to the engagement manager, survey submitter,
        // conference status provider and secure conversations, and is also what getAuthenticator
        // returns.
        this.authenticator = new VisitorManager2(visitorManager, pubSubClients, siteUrlProvider.getConfig().getSiteId());

        // The same visitorState instance goes to EngagementManager and SecureConversationsImpl, so
        // both read one shared visitor state stream.
        this.visitorState = connectVisitorState(authenticator);

        // Receives the same pub/sub client stream that AuthTokenFetcher produced and that
        // VisitorManager2 holds, so both work from one source of clients.
        this.engagementManager = new EngagementManager(
                visitorState,
                pubSubClients,
                authenticator,
                siteUrlProvider,
                apiServiceFactory
        );

        this.queueApi = new QueueApi(siteUrlProvider, apiServiceFactory);

        this.permissionsRequester = new PermissionsRequester();

        this.apiClient = new GliaApiClient(siteUrlProvider, apiServiceFactory);

        this.surveySubmitter = new SurveySubmitter(authenticator, siteUrlProvider, apiServiceFactory);

        // getVisitor() is evaluated once here, so the provider keeps whatever that call returned
        // at construction time.
        this.conferenceStatusProvider = new ConferenceStatusProvider(
                siteUrlProvider,
                apiServiceFactory,
                authenticator.getVisitor()
        );

        this.secureConversations = new SecureConversationsImpl(
                authenticator,
                siteUrlProvider,
                apiServiceFactory,
                siteInfoRepository,
                visitorState,
                pushService
        );
    }

    /**
     * Runs through the callback given to VisitorAuthenticator; the completion handler is empty, so
     * both the result and any error of deauthentication are dropped.
     */
    private void deauthenticate() {
        getAuthenticator().deauthenticate((aVoid, error) -> {

        });
    }

    public ApiServiceFactory getApiServiceFactory() {
        return apiServiceFactory;
    }

    public AppComponents getAppComponents() { return appComponents; }

    /**
     * Prefers the Camera2 API when it is supported for this context and otherwise falls back to
     * the Camera1 enumerator.
     */
    public CameraEnumerator createCameraEnumerator() {
        final Context context = getAppComponents().getContext();
        if (Camera2Enumerator.isSupported(context)) {
            return new Camera2Enumerator(context);
        }

        return new Camera1Enumerator();
    }

    public VisitorManager2 getAuthenticator() {
        return authenticator;
    }

    public EngagementManager getEngagementManager() {
        return engagementManager;
    }

    public SiteUrlProvider getSdkConfiguration() {
        return sdkConfiguration;
    }

    /**
     * Forwards the AppComponents stream unchanged, as do the other observe methods below.
     */
    public Observable<NetworkStateMonitor.NetworkState> observeStatus() {
        return appComponents.observeDeviceStatus();
    }

    public ConferenceStatusProvider getConferenceStatusProvider() {
        return conferenceStatusProvider;
    }

    public PermissionsRequester getPermissionsRequester() {
        return permissionsRequester;
    }

    /**
     * Returns the existing shared pub/sub client stream, not a newly built one.
     */
    public Observable<PubSubClient> observePubSubClients() {
        return pubSubClients;
    }

    public QueueApi getQueueApi() {
        return queueApi;
    }

    public Observable<ActivityTracker.ActivityState> observeActivityState() {
        return appComponents.observeActivityState();
    }

    public SecureConversationsImpl getSecureConversations() {
        return secureConversations;
    }

    public Observable<AppLifecycle.AppLifecycleState> observeAppLifecycle() {
        return appComponents.observeAppLifecycle();
    }

    public SiteInfoRepository getSiteInfoRepository() {
        return siteInfoRepository;
    }

    public SurveySubmitter getSurveySubmitter() {
        return surveySubmitter;
    }

    public Observable<Activity> observeActivity() {
        return appComponents.observeActivity();
    }

    public GliaApiClient getApiClient() {
        return apiClient;
    }

}
