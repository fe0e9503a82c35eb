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

/**
 * Builds and wires the SDK services. Constructor order matters because later services take earlier
 * ones as arguments.
 */
public class SdkComponents {

    private final AppComponents appComponents;
    private final Observable<PubSubClient> engagementState;
    private VisitorManager2 authenticator;
    private final Observable<JSONObject> configJson;
    private final SiteUrlProvider sdkConfiguration;
    private final EngagementManager engagementManager;
    private final QueueApi chatService;
    private final PermissionsRequester deviceInfo;
    private final GliaApiClient visitorMonitor;
    private final SurveySubmitter queueService;
    private final ConferenceStatusProvider fileService;
    private final SecureConversationsImpl mediaService;
    private final ApiServiceFactory stateManager;
    private final SiteConfigApi visitorAuth;
    private final SiteInfoRepository visitorService;

    /**
     * Subscribed to once here, so every caller shares the same upstream visitor state.
     */
    private static Observable<JSONObject> connectVisitorState(VisitorManager2 visitorManager) {
        // Replay the latest state to late subscribers and start emitting right away
        ConnectableObservable<JSONObject> replayed = visitorManager.observeVisitorState().replay(1);
        replayed.connect();
        return replayed;
    }

    public SdkComponents(SiteUrlProvider siteUrlProvider,
                         AppComponents appComponents,
                         PushNotificationService pushService) {
        this.sdkConfiguration = siteUrlProvider;
        this.appComponents = appComponents;

        // Built first because most services below take it. The callback reaches
        // getAuthenticator(), which stays null until authenticator is assigned below.
        this.stateManager = new ApiServiceFactory(new VisitorAuthenticator(new ToastPresenter(this.appComponents.getContext()), this::deauthenticate2));
        this.visitorAuth = new SiteConfigApi(siteUrlProvider, stateManager);
        final SiteTokenProvider siteTokenProvider = new SiteTokenProvider(siteUrlProvider, visitorAuth);
        this.visitorService = new SiteInfoRepositoryImpl(
                siteTokenProvider,
                visitorAuth,
                siteUrlProvider,
                Glia::setVisitorAppLocale
        );
        // getSdkConfiguration() reads sdkConfiguration, which must be assigned before this line.
        // The preference file is private to the app.
        SharedPreferences sharedPreferences = getSdkConfiguration().getConfig().getContext().getSharedPreferences(
                "com.zenrolix.androidsdk.preferences", Context.MODE_PRIVATE);
        // Session storage is scoped by the configured site id.
        SessionStorage sessionStorage = new SessionStorage(null, sharedPreferences, siteUrlProvider.getConfig().getSiteId());
        VisitorManager visitorManager = new VisitorManager(siteUrlProvider, stateManager, this.appComponents,
                siteTokenProvider, pushService, sessionStorage);
        // Needs visitorManager, and must run before authenticator, which takes engagementState.
        this.engagementState = new AuthTokenFetcher(
                siteUrlProvider,
                visitorManager,
                this.appComponents
        ).observePubSubClients();

        this.authenticator = new VisitorManager2(visitorManager, engagementState, siteUrlProvider.getConfig().getSiteId());

        // The same configJson instance goes to EngagementManager and SecureConversationsImpl, so
        // both read one shared visitor state stream.
        this.configJson = connectVisitorState(authenticator);

        this.engagementManager = new EngagementManager(
                configJson,
                engagementState,
                authenticator,
                siteUrlProvider,
                stateManager
        );

        this.chatService = new QueueApi(siteUrlProvider, stateManager);

        this.deviceInfo = new PermissionsRequester();

        this.visitorMonitor = new GliaApiClient(siteUrlProvider, stateManager);

        this.queueService = new SurveySubmitter(authenticator, siteUrlProvider, stateManager);

        // getVisitor() is read once here, and its result is passed at construction.
        this.fileService = new ConferenceStatusProvider(
                siteUrlProvider,
                stateManager,
                authenticator.getVisitor()
        );

        this.mediaService = new SecureConversationsImpl(
                authenticator,
                siteUrlProvider,
                stateManager,
                visitorService,
                configJson,
                pushService
        );
    }

    /**
     * The result and error from deauthenticate are not acted on here.
     */
    private void deauthenticate2() {
        getAuthenticator().deauthenticate((aVoid, error) -> {

        });
    }

    public ApiServiceFactory getStateManager() {
        return stateManager;
    }

    public AppComponents getAppComponents() { return appComponents; }

    /**
     * Returns a new enumerator on each call: Camera2 when the context supports it, otherwise
     * Camera1.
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

    public Observable<NetworkStateMonitor.NetworkState> observeStatus() {
        return appComponents.observeDeviceStatus();
    }

    public ConferenceStatusProvider getFileService() {
        return fileService;
    }

    public PermissionsRequester getDeviceInfo() {
        return deviceInfo;
    }

    public Observable<PubSubClient> observeEngagementState() {
        return engagementState;
    }

    public QueueApi getChatService() {
        return chatService;
    }

    public Observable<ActivityTracker.ActivityState> observeActivityState() {
        return appComponents.observeActivityState();
    }

    public SecureConversationsImpl getMediaService() {
        return mediaService;
    }

    public Observable<AppLifecycle.AppLifecycleState> observeAppLifecycle() {
        return appComponents.observeAppLifecycle();
    }

    public SiteInfoRepository getVisitorService() {
        return visitorService;
    }

    public SurveySubmitter getQueueService() {
        return queueService;
    }

    public Observable<Activity> observeActivity() {
        return appComponents.observeActivity();
    }

    public GliaApiClient getVisitorMonitor() {
        return visitorMonitor;
    }

}
