package com.zenrolix.androidsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zenrolix.androidsdk.chat.AttachmentFile;
import com.zenrolix.androidsdk.chat.ChatMessage;
import com.zenrolix.androidsdk.comms.EngagementOptions;
import com.zenrolix.androidsdk.engagement.Survey;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.zenrolix.androidsdk.fcm.PushNotifications;
import com.zenrolix.androidsdk.internal.SdkComponents;
import com.zenrolix.androidsdk.internal.AppComponents;
import com.zenrolix.androidsdk.internal.VisitorManager;
import com.zenrolix.androidsdk.liveobservation.LiveObservation;
import com.zenrolix.androidsdk.omnibrowse.Omnibrowse;
import com.zenrolix.androidsdk.omnibrowse.OmnibrowseEngagement;
import com.zenrolix.androidsdk.omnicore.OmnicoreEngagement;
import com.zenrolix.androidsdk.queuing.Queue;
import com.zenrolix.androidsdk.queuing.QueueTicket;
import com.zenrolix.androidsdk.secureconversations.SecureConversations;
import com.zenrolix.androidsdk.site.SiteInfo;
import com.zenrolix.androidsdk.visitor.Authentication;
import com.zenrolix.androidsdk.visitor.VisitorInfo;
import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest;
import com.zenrolix.GliaLiveObservation;
import com.zenrolix.ChatMessageEvent;
import com.zenrolix.ClientLoggerAdapter;
import com.zenrolix.OmnicoreEngagementEvent;
import com.zenrolix.LocaleManager2;
import com.zenrolix.SiteUrlProvider;
import com.zenrolix.OmnibrowseImpl;
import com.zenrolix.Logger2;
import com.zenrolix.EngagementEventHub;
import com.zenrolix.ServiceFactory;
import com.zenrolix.PushNotificationService;
import com.zenrolix.SiteInfoImpl;
import com.zenrolix.OperatorImpl;
import com.zenrolix.QueueManager;
import com.zenrolix.RegionConfigFactory;
import com.zenrolix.VisitorAuthentication;
import com.zenrolix.ApiCallHelper;
import com.zenrolix.QueueTicketEvent;
import com.zenrolix.UuidValidator;
import com.zenrolix.ObjectUtils;
import com.zenrolix.widgets.helper.Logger;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.exceptions.UndeliverableException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

@SuppressLint("ShouldUseStaticImport")
public class Glia {
    /**
     * Volatile because getPushNotificationsHolder reads it outside the lock.
     */
    private static volatile PushNotificationService pushNotificationsHolder = null;
    private static AppComponents applicationHolder = null;
    private static QueueManager queueManager = null;
    private static SdkComponents serviceLocator;
    private static ServiceFactory serviceFactory;
    private static LocaleManager2 localeManager;
    private static Engagement currentEngagement;
    private static EngagementEventHub omnicoreEvents;
    public static Omnibrowse omnibrowse;
    private static volatile LiveObservation liveObservation;
    /**
     * The only values validateConfig accepts for the config region.
     */
    private static final String[] supportedRegions = {"us", "eu", "beta", "acceptance", "test", "local"};

    /**
     * Volatile because isInitialized() and setInitialized() run without holding the class lock.
     */
    private static volatile boolean initialized;

    public interface OmnicoreEvent<T> {
        String getName();

        Class<T> getType();
    }

    /**
     * Shared event keys for on and off; bindEngagementEvents also listens on ENGAGEMENT.
     */
    public static final class Events {
        public static final OmnicoreEngagementEvent ENGAGEMENT = new OmnicoreEngagementEvent();
        public static final QueueTicketEvent QUEUE_TICKET = new QueueTicketEvent();
        public static final ChatMessageEvent CHAT_MESSAGE = new ChatMessageEvent();
        private Events() {}
    }
    private Glia() {
    }

    /**
     * Initializes the Glia SDK.<p>
     *
     * Make sure to call this method first before attempting to use any other SDK methods
     * and after the {@link #onAppCreate(Application)} has been called.<p>
     *
     * @param aConfig Glia SDK configuration options
     * @throws GliaException if the config is invalid,
     *                       the SDK is already initialized,
     *                       or init is called before onAppCreate
     * @see GliaConfig
     */
    public static synchronized void init(final GliaConfig aConfig) {
        // The order matters. The already-initialized check comes before the onAppCreate check. The
        // Rx error hook is installed before any component subscribes. serviceLocator must exist
        // before logInitialization reads from it. The initialized flag is set last, so
        // isInitialized() only turns true once every static below is assigned. An exception part
        // way through leaves the flag false, so init can be called again.
        checkNotInitialized();
        checkAppCreated();
        validateConfig(aConfig);
        installRxErrorHandler();
        final SiteUrlProvider config = RegionConfigFactory.createRegionConfig(aConfig);
        serviceLocator = new SdkComponents(config, applicationHolder, getPushNotificationsHolder());
        logInitialization(config, serviceLocator);
        // Runs after logInitialization, so the ClientLoggerAdapter added there is among the
        // adapters forwarded to the widgets Logger.
        addLoggingAdapters();
        // The default push events are subscribed during init, before any engagement request reads
        // them.
        final Set<PushNotificationEvent> defaults = PushNotificationService.defaultEvents(applicationHolder.getContext());
        getPushNotifications().subscribeTo(defaults);
        // Preferences and the cache directory come from the config's context. The application
        // holder is not used here.
        serviceFactory = new ServiceFactory(
                serviceLocator.getSiteInfoRepository(),
                aConfig.getContext().getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE),
                aConfig.getContext().getCacheDir(),
                new Gson());
        localeManager = new LocaleManager2(serviceFactory.createGetUpToDateLocaleUseCase(),
                serviceFactory.createLocaleFetcher(),
                serviceFactory.createStartSiteInfoUseCase(),
                aConfig.getManualLocaleOverride());
        queueManager = new QueueManager(serviceLocator);
        omnibrowse = new OmnibrowseImpl(config, serviceLocator.getApiServiceFactory(), serviceLocator);
        omnicoreEvents = new EngagementEventHub(config, serviceLocator, queueManager);
        liveObservation = new GliaLiveObservation();
        bindEngagementEvents(omnibrowse, omnicoreEvents);
        deleteLegacyDatabases(aConfig.getContext());
        // The flag is written after all fields. Readers that check isInitialized() without the
        // lock then see the assigned components, because the flag is volatile.
        setInitialized(true);
    }

    /**
     * Returns whether the Glia SDK is initialized.
     *
     * @return True if the Glia SDK is initialized, false otherwise.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Registers the application with the Glia SDK.
     *
     * Make sure to call this method from Application#onCreate before you try to initialize the SDK.
     *
     * Example:
     * <pre>
     * {@code
     *  class GliaApplication extends Application {
     *      override fun onCreate() {
     *          super.onCreate();
     *          Glia.onAppCreate(this);
     *      }
     *  }
     * }
     * </pre>
     *
     * @param app Owner application
     */
    public static synchronized void onAppCreate(final Application app) {
        if (app == null) {
            throw new GliaException("Application argument cannot be null", GliaException.Cause.INVALID_INPUT);
        }
        // isCalledFrom inspects the call to confirm it comes from onCreate of the class named in
        // the manifest's application entry. Calls from anywhere else are rejected, as are calls
        // before the base context is attached.
        if (app.getBaseContext() == null ||
                !ObjectUtils.isCalledFrom(app.getApplicationInfo().className, "onCreate", false)) {
            throw new GliaException("Glia.onAppCreate() should be called from Application#onCreate", GliaException.Cause.INVALID_INPUT);
        }
        // Only one registration per process; a second call throws instead of replacing the holder.
        if (applicationHolder != null) {
            throw new GliaException("Glia.onAppCreate() should not be called more then once", GliaException.Cause.INVALID_INPUT);
        }
        applicationHolder = new AppComponents(app);
        // Push setup needs the Application, so it happens here rather than in init.
        getPushNotificationsHolder().setup(app);
    }

    /**
     * Queues for a text engagement. The visitor context is ignored.
     *
     * @see #queueForEngagement(String, String, Consumer)
     */
    @Deprecated(since = "0.24.5")
    public static void queueForEngagement(final String queueId, final VisitorContext visitorContext, final Consumer<GliaException> callback) {
        Logger2.logDeprecatedMethodUse("Glia", "queueForEngagement(String, VisitorContext, Consumer<GliaException>)");
        // The cast selects the String overload; an untyped null would be ambiguous between the
        // String and VisitorContext parameters. The visitor context is discarded.
        queueForEngagement(queueId, (String)null, callback);
    }

    /**
     * Queues for a text engagement.
     *
     * @param queueId               The Queue ID to queue on
     * @param visitorContextAssetId Visitor context asset id
     * @param maybeError            Callback for success or error
     */
    public static void queueForEngagement(final String queueId, final String visitorContextAssetId, final Consumer<GliaException> maybeError) {
        ApiCallHelper.runIfInitialized(() -> queueForTextEngagement(queueId, visitorContextAssetId, maybeError), maybeError);
    }

    /**
     * Creates an outgoing engagement request. The visitor context is ignored.
     *
     * @see OutgoingEngagementRequest
     * @see #requestEngagement(String, String, RequestCallback)
     */
    @Deprecated(forRemoval = true, since = "0.24.5")
    public static void requestEngagement(final String userId,
                                         final VisitorContext visitorContext,
                                         final RequestCallback<OutgoingEngagementRequest> callback) {
        Logger2.logDeprecatedMethodUse("Glia", "requestEngagement(String, VisitorContext, RequestCallback<OutgoingEngagementRequest>)");
        // The cast selects the String overload; the visitor context is discarded.
        requestEngagement(userId, (String)null, callback);
    }

    /**
     * Creates an outgoing engagement request.
     *
     * @param operatorId            ID of the operator to request the engagement from
     * @param visitorContextAssetId Visitor context asset id
     * @param callback              Called with the request or an error
     * @see OutgoingEngagementRequest
     */
    public static void requestEngagement(final String operatorId,
                                         final String visitorContextAssetId,
                                         final RequestCallback<OutgoingEngagementRequest> callback) {
        ApiCallHelper.runIfInitialized(() -> startEngagementRequest(operatorId, visitorContextAssetId, callback), callback);
    }

    /**
     * Queues for engagement on the given queues.
     * Accepts multiple queue ids.
     *
     * @param queueIds List of Queue IDs to queue on
     * @param mediaType The media type to use when queueing for engagement
     * @param visitorContextAssetId Visitor context asset id
     * @param engagementOptions Custom information added to an engagement about the Visitor
     * @param requestCode Request code used when asking for the permissions the media type needs
     * @param maybeError A callback used once the queueing
     * operation completes
     * @see #queueForEngagement(String, Engagement.MediaType, String, EngagementOptions, int, Consumer)
     */
    @SuppressLint({"CheckResult", "RxJava2SubscribeMissingOnError"})
    public static void queueForEngagement(final String[] queueIds,
                                          final Engagement.MediaType mediaType,
                                          final String visitorContextAssetId,
                                          final EngagementOptions engagementOptions,
                                          final int requestCode,
                                          final Consumer<GliaException> maybeError) {
        ApiCallHelper.runIfInitialized(() -> queueForEngagementWithPermissions(mediaType, maybeError, queueIds, requestCode, visitorContextAssetId, engagementOptions), maybeError);
    }

    /**
     * Queue for engagement with the specified queue ID.
     *
     * @param queueId The Queue ID to queue on
     * @param mediaType The media type to use when queueing for engagement
     * @param visitorContextAssetId Visitor context asset id
     * @param engagementOptions Custom information added to an engagement about the Visitor
     * @param requestCode Request code used when asking for the permissions the media type needs
     * @param maybeError A callback used once the queueing
     * operation completes
     * @see #queueForEngagement(String[], Engagement.MediaType, String, EngagementOptions, int, Consumer)
     */
    public static void queueForEngagement(final String queueId,
                                          final Engagement.MediaType mediaType,
                                          final String visitorContextAssetId,
                                          final EngagementOptions engagementOptions,
                                          final int requestCode,
                                          final Consumer<GliaException> maybeError) {
        // A null queueId yields a one-element array holding null, so the empty-array check in
        // queueForEngagementWithPermissions does not reject it.
        queueForEngagement(new String[] { queueId }, mediaType, visitorContextAssetId, engagementOptions, requestCode, maybeError);
    }

    /**
     * Queue for engagement with the given queue. The visitor context is ignored.
     *
     * @param queueId       Queue to queue on
     * @param mediaType     Type of the engagement
     * @param engagementOptions Custom information added to an engagement about the Visitor
     * @param requestCode   Request code used when asking for the permissions the media type needs
     * @param maybeError    Callback for success or error
     * @see #queueForEngagement(String, Engagement.MediaType, String, EngagementOptions, int, Consumer)
     */
    @Deprecated(forRemoval = true, since = "0.24.5")
    public static void queueForEngagement(final String queueId, final Engagement.MediaType mediaType, final VisitorContext visitorContext, final EngagementOptions engagementOptions, final int requestCode, final Consumer<GliaException> maybeError) {
        Logger2.logDeprecatedMethodUse("Glia", "queueForEngagement(String, Engagement.MediaType, VisitorContext, EngagementOptions, int, Consumer<GliaException>)");
        // The cast picks the String-context overload, so the VisitorContext argument is dropped.
        queueForEngagement(queueId, mediaType, (String) null, engagementOptions, requestCode, maybeError);
    }

    /**
     * Queue for engagement with the given queue.
     *
     * @param queueId       Queue to queue on
     * @param mediaType     Type of the engagement
     * @param requestCode   Request code used when asking for the permissions the media type needs
     * @param maybeError    Callback for success or error
     * @see #queueForEngagement(String, Engagement.MediaType, String, EngagementOptions, int, Consumer)
     */
    @Deprecated(since = "0.21.0")
    public static void queueForEngagement(final String queueId, final Engagement.MediaType mediaType, final VisitorContext visitorContext, final int requestCode, final Consumer<GliaException> maybeError) {
        Logger2.logDeprecatedMethodUse("Glia", "queueForEngagement(String, Engagement.MediaType, VisitorContext, int, Consumer<GliaException>)");
        queueForEngagement(queueId, mediaType, visitorContext, null, requestCode, maybeError);
    }

    /**
     * Queue for engagement with the given queue.
     *
     * @param queueId       Queue to queue on
     * @param mediaType     Type of the engagement
     * @param maybeError    Callback for success or error
     * @see #queueForEngagement(String, Engagement.MediaType, String, EngagementOptions, int, Consumer)
     */
    @Deprecated(since = "0.20.0")
    public static void queueForEngagement(final String queueId, final Engagement.MediaType mediaType, final VisitorContext visitorContext, final Consumer<GliaException> maybeError) {
        Logger2.logDeprecatedMethodUse("Glia", "queueForEngagement(String, Engagement.MediaType, VisitorContext, Consumer<GliaException>)");

        // This legacy path requests no permissions and does not check the media type. It also
        // sends no visitor context and no engagement options.
        ApiCallHelper.runIfInitialized(() -> queueForEngagementByType(queueId, mediaType, maybeError), maybeError);
    }

    /**
     * Set up outgoing request for a specific {@link Engagement.MediaType}
     *
     * @param requestCode     Request code used when asking for the permissions the media type needs
     * @see OutgoingEngagementRequest
     * @see #requestEngagement(String, String, Engagement.MediaType, EngagementOptions, int, RequestCallback)
     */
    @Deprecated(since = "0.21.0")
    public static void requestEngagement(final String userId, final VisitorContext visitorContext, final Engagement.MediaType mediaType, final int requestCode, final RequestCallback<OutgoingEngagementRequest> callback) {
        Logger2.logDeprecatedMethodUse("Glia", "requestEngagement(String , VisitorContext, Engagement.MediaType, int, RequestCallback<OutgoingEngagementRequest>)");
        // Passes the typed visitorContext, so this goes through the deprecated overload that drops
        // the context and then to the current one.
        requestEngagement(userId, visitorContext, mediaType, null, requestCode, callback);
    }

    /**
     * Set up outgoing request for a specific {@link Engagement.MediaType}. The visitor context is ignored.
     *
     * @param requestCode     Request code used when asking for the permissions the media type needs
     * @see OutgoingEngagementRequest
     * @see #requestEngagement(String, String, Engagement.MediaType, EngagementOptions, int, RequestCallback)
     */
    @Deprecated(forRemoval = true, since = "0.24.5")
    public static void requestEngagement(final String userId, final VisitorContext visitorContext, final Engagement.MediaType mediaType, final EngagementOptions engagementOptions, final int requestCode, final RequestCallback<OutgoingEngagementRequest> callback) {
        Logger2.logDeprecatedMethodUse("Glia", "requestEngagement(String, VisitorContext, Engagement.MediaType, EngagementOptions, int, RequestCallback<OutgoingEngagementRequest>)");
        requestEngagement(userId, (String)null, mediaType, engagementOptions, requestCode, callback);
    }

    /**
     *  Creates request for engagement.
     *
     * @param operatorId                the ID of the operator to which the visitor asks to be connected.
     * @param visitorContextAssetId     used to add context to this engagement.
     * @param mediaType                 Defines engagement type.
     * @param engagementOptions         Used to provide extra info about this engagement.
     * @param requestCode               Request code used when asking for the permissions the media type needs
     * @param callback                  Called upon request creation. Includes the request or an error.
     */
    @SuppressLint({"CheckResult", "RxJava2SubscribeMissingOnError"})
    public static void requestEngagement(String operatorId, String visitorContextAssetId, Engagement.MediaType mediaType, EngagementOptions engagementOptions, int requestCode, RequestCallback<OutgoingEngagementRequest> callback) {
        ApiCallHelper.runIfInitialized(() -> startEngagementWithPermissions(mediaType, callback, operatorId, requestCode, visitorContextAssetId, engagementOptions), callback);
    }

    /**
     * Retrieve the operator for operatorId
     */
    public static void getOperator(final String operatorId, final RequestCallback<Operator> callback) {
        ApiCallHelper.runIfInitialized(() -> fetchOperator(operatorId, callback), callback);
    }

    @Deprecated(since = "0.22.0")
    public static void getOperators(final RequestCallback<Operator[]> callback) {
        Logger2.logDeprecatedMethodUse("Glia", "getOperators(RequestCallback<Operator[]>)");
    }

    /**
     * Retrieve the queues and their details
     */
    public static void getQueues(final RequestCallback<Queue[]> callback) {
        // A null callback makes this a no-op; nothing is fetched.
        if (callback == null) return;
        ApiCallHelper.runIfInitialized(() -> fetchQueues(callback), callback);
    }

    /**
     * Subscribe to queue state updates
     *
     * @see #unsubscribeFromQueueUpdates(Consumer, Consumer)
     */
    public static void subscribeToQueueStateUpdates(final String queueId, final Consumer<GliaException> maybeComplete, final Consumer<Queue> queueListener) {
        subscribeToQueueStateUpdates(new String[] { queueId }, maybeComplete, queueListener);
    }

    /**
     * Subscribe to multiple queues state updates
     *
     * @see #unsubscribeFromQueueUpdates(Consumer, Consumer)
     */
    public static void subscribeToQueueStateUpdates(final String[] queueIds, final Consumer<GliaException> maybeComplete, final Consumer<Queue> queueListener) {
        ApiCallHelper.runIfInitialized(() -> subscribeToQueues(queueIds, maybeComplete, queueListener), maybeComplete);
    }

    /**
     * Cancels a previously made request for engagement.
     *
     * @param requestId ID of the request to cancel
     * @param maybeError callback for errors
     */
    public static void cancelEngagementRequest(final String requestId, final Consumer<GliaException> maybeError) {
        ApiCallHelper.runIfInitialized(() -> cancelOutgoingRequest(requestId, maybeError), maybeError);
    }

    /**
     * Cancels the queue ticket with the given ID.
     *
     * @param ticketId queue ticket id
     * @param consumer callback for errors
     */
    public static void cancelQueueTicket(final String ticketId, final Consumer<GliaException> consumer) {
        ApiCallHelper.runIfInitialized(() -> removeQueueTicket(ticketId, consumer), consumer);
    }

    /**
     * Receive updates about a queue ticket.
     */
    public static void subscribeToQueueTicketUpdates(final String ticketId, final RequestCallback<QueueTicket> callback) {
        ApiCallHelper.runIfInitialized(() -> subscribeQueueTicket(ticketId, callback), callback);
    }

    /**
     * Stop listening to queue updates.
     *
     * @param maybeError callback for errors, optional.
     * @param queueListener the {@link Consumer} of type {@link Queue} passed when subscribing
     */
    public static void unsubscribeFromQueueUpdates(final Consumer<GliaException> maybeError, final Consumer<Queue> queueListener) {
        ApiCallHelper.runIfInitialized(() -> unsubscribeFromQueues(queueListener), maybeError);
    }

    /**
     * Sets the current engagement.
     *
     * @param engagement Current engagement
     */
    public static synchronized void setCurrentEngagement(final Engagement engagement) {
        currentEngagement = engagement;
    }

    /**
     * Retrieve chat transcript
     */
    public static void getChatHistory(final RequestCallback<ChatMessage[]> callback) {
        // A null callback makes this a no-op; nothing is fetched.
        if (callback == null) return;
        ApiCallHelper.runIfInitialized(() -> fetchChatHistory(callback), callback);
    }

    /**
     * Download attachment file
     *
     * @param file     File to be downloaded
     * @param callback File input stream callback.
     */
    public static void fetchFile(final AttachmentFile file, final RequestCallback<InputStream> callback) {
        ApiCallHelper.runIfInitialized(() -> downloadFile(file, callback), callback);
    }

    @Deprecated(forRemoval = true, since = "0.27.0")
    public static Authentication authentication(Authentication.Behavior behavior) {
        Logger2.logDeprecatedMethodUse("Glia", "authentication(Authentication.Behavior)");
        return getAuthentication(behavior);
    }

    /**
     * Returns the visitor authentication with the given behavior set.
     *
     * @param behavior Required authentication behavior.
     * @see Authentication
     */
    public static Authentication getAuthentication(Authentication.Behavior behavior) {
        // The requested behavior is set on the authenticator before it is returned. A null
        // behavior is rejected before anything is changed.
        checkAppCreated();
        ApiCallHelper.checkInitialized();
        if (behavior == null) throw new GliaException("Behavior should not be null", GliaException.Cause.INVALID_INPUT);

        Authentication authentication = serviceLocator.getAuthenticator();
        authentication.setBehavior(behavior);

        return authentication;
    }

    /**
     * Provide secure conversations services to interact with messages.
     *
     * @return {@link SecureConversations}
     */
    public static SecureConversations getSecureConversations() {
        // Only checks onAppCreate. serviceLocator is assigned by init alone.
        checkAppCreated();
        return serviceLocator.getSecureConversations();
    }

    /**
     * Retrieves info from current site
     */
    public static void getSiteInfo(final RequestCallback<SiteInfo> callback) {
        ApiCallHelper.runIfInitialized(() -> fetchSiteInfo(callback), callback);
    }

    /**
     * Retrieves visitor info
     */
    public static void getVisitorInfo(final RequestCallback<VisitorInfo> callback) {
        ApiCallHelper.runIfInitialized(() -> fetchVisitorInfo(callback), callback);
    }

    /**
     * Provides access to live observation.
     *
     * @return {@link LiveObservation}
     */
    public static LiveObservation getLiveObservation() {
        ApiCallHelper.checkInitialized();

        return liveObservation;
    }

    /**
     * Allows managing push notifications
     */
    public static PushNotifications getPushNotifications() {
        return getPushNotificationsHolder();
    }

    /**
     * Returns localized value for the give resource key.
     *
     * @param resourceKey The resource key to fetch
     */
    public static String getRemoteString(final String resourceKey) {
        // No initialization check here. localeManager is assigned only by init.
        return localeManager.getString(resourceKey);
    }

    /**
     * Submit survey.
     *
     * <p>Used to submit completed survey and it's answers.</p>
     *
     * @param answers       List of answered questions
     * @param surveyId      Survey id
     * @param engagementId  Engagement id that survey was taken for.
     * @param maybeError    Possible submit error.
     * @see Survey.Answer
     */
    public static void submitSurveyAnswers(final List<Survey.Answer> answers,
                                           final String surveyId,
                                           final String engagementId,
                                           final Consumer<GliaException> maybeError) {
        ApiCallHelper.runIfInitialized(() -> submitSurvey(engagementId, surveyId, answers, maybeError), maybeError);
    }

    /**
     * Sets the locale override used for remote strings.
     *
     * @param localeIsoCodes Locale code
     */
    public static void setVisitorAppLocale(final String localeIsoCodes) {
        // No initialization check here. localeManager is assigned only by init.
        localeManager.applyLocaleOverride(localeIsoCodes);
    }

    /**
     * Sends a visitor info update request to the Glia service.
     *
     * @param updateRequest Refer to VisitorInfoUpdateRequest
     * @see VisitorInfoUpdateRequest
     */
    public static void updateVisitorInfo(final VisitorInfoUpdateRequest updateRequest, final Consumer<GliaException> maybeError) {
        ApiCallHelper.runIfInitialized(() -> sendVisitorInfoUpdate(updateRequest, maybeError), maybeError);
    }

    /**
     * Forwards the result of a permission request to the SDK.
     *
     * @param requestCode  The request code passed when queueing or requesting an engagement
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     */
    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Results arriving before init are dropped with a warning, so any pending permission
        // request is never resolved.
        if (!isInitialized()) {
            Logger2.warn("Glia", "Call to `onRequestPermissionsResult` before SDK has been initialized");
            return;
        }
        serviceLocator.getPermissionsRequester().onPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Ends current engagement and resets visitor
     */
    public static void clearVisitorSession() {
        // Preferences are cleared even before init. The authenticator reset, local media data
        // cleanup and component clearing run only once initialized. Any current engagement is
        // ended, and errors from ending it are ignored.
        checkAppCreated();
        VisitorManager.clearPreferences(applicationHolder.getContext());
        if (Glia.isInitialized()) {
            serviceLocator.getAuthenticator().clearState();
        }
        if (Glia.isInitialized()) {
            serviceLocator.getSecureConversations().disposeAll();
        }
        // Ending goes through getCurrentEngagement, so an engagement already cleared by its END
        // event is skipped.
        getCurrentEngagement().ifPresent(Glia::endEngagement);
        if (isInitialized()) {
            serviceLocator.getAppComponents().clear();
        }
    }

    /**
     * Clears the visitor authentication.
     */
    public static void clearAuthentication() {
        checkAppCreated();
        ApiCallHelper.checkInitialized();

        // Signs out but keeps the SDK initialized; components are then cleared.
        serviceLocator.getAuthenticator().signOut();
        if (isInitialized()) {
            serviceLocator.getAppComponents().clear();
        }
    }

    /**
     * Requires init, because omnicoreEvents is assigned only there. Listeners are keyed by the
     * event object, for example Events.CHAT_MESSAGE.
     */
    public static <T> void on(final OmnicoreEvent<T> event, final Consumer<T> callback) {
        ApiCallHelper.checkInitialized();
        omnicoreEvents.subscribe(event, callback);
    }

    /**
     * Removes only the given callback for this event.
     */
    public static <T> void off(final OmnicoreEvent<T> event, final Consumer<T> callback) {
        ApiCallHelper.checkInitialized();
        omnicoreEvents.unsubscribe(event, callback);
    }

    /**
     * Removes every listener registered for this event.
     */
    public static <T> void off(final OmnicoreEvent<T> event) {
        ApiCallHelper.checkInitialized();
        omnicoreEvents.unsubscribe(event);
    }

    /**
     * A null request is reported through maybeError when one is given; nothing is sent.
     */
    private static void sendVisitorInfoUpdate(final VisitorInfoUpdateRequest aRequest, final Consumer<GliaException> maybeError) {
        if (aRequest == null) {
            if (maybeError != null) {
                maybeError.accept(new GliaException("VisitorInfoUpdateRequest must not be `null`", GliaException.Cause.INVALID_INPUT));
            }
            return;
        }

        serviceLocator.getAuthenticator().updateVisitorInfo(aRequest, maybeError);
    }

    /**
     * Rejects null or UNKNOWN media types before any permission prompt. The id is validated as an
     * operator id. TEXT and any other type needs no permissions, so the list stays empty.
     */
    private static void startEngagementWithPermissions(Engagement.MediaType engagementMediaType, RequestCallback<OutgoingEngagementRequest> callback,
                                                       String operatorId, int requestCode, String visitorContextAssetId, EngagementOptions engagementOptions) {
        if (engagementMediaType == null || engagementMediaType == Engagement.MediaType.UNKNOWN) {
            callback.onResult(null, new GliaException("Invalid media type (" + engagementMediaType + ")",
                    GliaException.Cause.INVALID_INPUT));
            return;
        }

        if (!UuidValidator.isValid(operatorId)) {
            callback.onResult(null, new GliaException("Invalid operator ID", GliaException.Cause.INVALID_INPUT));
            return;
        }

        final List<String> permissions = new ArrayList<>();

        if (engagementMediaType == Engagement.MediaType.AUDIO) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        } else if (engagementMediaType == Engagement.MediaType.VIDEO) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissions.add(Manifest.permission.CAMERA);
        }

        // take(1) uses only the first activity emitted, so the prompt is shown once. Engagement
        // starts only after the permission result arrives, and errors on the way go to the
        // callback.
        serviceLocator.observeActivity()
                .take(1)
                .flatMap((activity) -> requestPermissions(requestCode, permissions, activity))
                .subscribe(
                        permitted -> startEngagement(operatorId, visitorContextAssetId, engagementMediaType, engagementOptions, callback, permitted),
                        throwable -> notifyCallbackError(callback, throwable)
                );
    }

    private static void startEngagement(String operatorId,
                                        String visitorContextAssetId,
                                        Engagement.MediaType engagementMediaType,
                                        EngagementOptions engagementOptions,
                                        RequestCallback<OutgoingEngagementRequest> callback, Boolean isGranted) {
        // The push token and event set are read at this point, after permissions, so the request
        // carries the values current when it is sent.
        if (isGranted) {
            String pushRecipient = pushNotificationsHolder.getToken();
            Set<PushNotificationEvent> events = pushNotificationsHolder.getPushEvents();
            serviceLocator.getEngagementManager()
                    .requestEngagement(operatorId, visitorContextAssetId, engagementMediaType, engagementOptions, pushRecipient, events, callback);
        } else {
            callback.onResult(null, new GliaException("Required permissions haven't been granted",
                    GliaException.Cause.PERMISSIONS_DENIED));
        }
    }

    private static void queueForEngagementWithPermissions(final Engagement.MediaType mediaType,
                                                          final Consumer<GliaException> maybeError,
                                                          final String[] queueIds,
                                                          final int requestCode,
                                                          final String visitorContextAssetId,
                                                          final EngagementOptions engagementOptions) {
        // Validation mirrors startEngagementWithPermissions, except that multiple queue ids are
        // accepted. A null or empty array is rejected.
        if (mediaType == null || mediaType.equals(Engagement.MediaType.UNKNOWN)) {
            maybeError.accept(new GliaException("Invalid media type (" + mediaType + ")",
                    GliaException.Cause.INVALID_INPUT));
            return;
        }

        if ((queueIds == null || queueIds.length == 0)) {
            maybeError.accept(new GliaException("Empty Queue ID array", GliaException.Cause.INVALID_INPUT));
            return;
        }

        final List<String> permissions = new ArrayList<>();

        if (mediaType == Engagement.MediaType.AUDIO) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        } else if (mediaType == Engagement.MediaType.VIDEO) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissions.add(Manifest.permission.CAMERA);
        }

        // Same flow as the outgoing request: first activity only, permissions first, then enqueue
        // on every queue id at once.
        serviceLocator.observeActivity()
                .take(1)
                .flatMap((activity) -> requestQueuePermissions(requestCode, permissions, activity))
                .subscribe(
                        permitted -> queueForEngagementAfterPermissions(queueIds, mediaType, visitorContextAssetId, engagementOptions, maybeError, permitted),
                        throwable -> postConsumerFailure(maybeError, throwable)
                );
    }

    private static void queueForEngagementAfterPermissions(String[] queueIds, Engagement.MediaType mediaType, String visitorContextAssetId, EngagementOptions engagementOptions, Consumer<GliaException> maybeError, Boolean isGranted) {
        if (isGranted) {
            String pushTokenForQueue = pushNotificationsHolder.getToken();
            Set<PushNotificationEvent> pushEvents = pushNotificationsHolder.getPushEvents();
            queueManager.enqueue(queueIds, mediaType, visitorContextAssetId, engagementOptions, pushTokenForQueue, pushEvents, maybeError);
        } else {
            maybeError.accept(new GliaException("Required permission(s) haven't been granted",
                    GliaException.Cause.PERMISSIONS_DENIED));
        }
    }

    private static void queueForEngagementByType(String queueId, Engagement.MediaType mediaType, Consumer<GliaException> maybeError) {
        String pushTokenForQueue = pushNotificationsHolder.getToken();
        Set<PushNotificationEvent> pushEvents = pushNotificationsHolder.getPushEvents();
        queueManager.enqueue(new String[] { queueId }, mediaType, null, null, pushTokenForQueue, pushEvents, maybeError);
    }

    private static void queueForTextEngagement(String queueId, String visitorContextAssetId, Consumer<GliaException> consumer) {
        String pushTokenForQueue = pushNotificationsHolder.getToken();
        Set<PushNotificationEvent> pushEvents = pushNotificationsHolder.getPushEvents();
        queueManager.enqueue(new String[] { queueId }, Engagement.MediaType.TEXT, visitorContextAssetId, null, pushTokenForQueue, pushEvents, consumer);
    }

    private static void cancelOutgoingRequest(String requestId, Consumer<GliaException> maybeError) {
        serviceLocator.getEngagementManager().cancelEngagementRequest(requestId, maybeError);
    }

    private static void subscribeQueueTicket(final String ticketId, final RequestCallback<QueueTicket> callback) {
        queueManager.getTicket(ticketId, callback);
    }

    private static void removeQueueTicket(String ticketId, Consumer<GliaException> consumer) {
        queueManager.cancelTicketById(ticketId, consumer);
    }

    private static void unsubscribeFromQueues(Consumer<Queue> queueListener) {
        queueManager.unsubscribeQueues(queueListener);
    }

    private static void subscribeToQueues(String[] queueIds, Consumer<GliaException> maybeComplete, Consumer<Queue> queueListener) {
        queueManager.subscribeQueues(queueIds, maybeComplete, queueListener);
    }

    private static void startEngagementRequest(final String operatorId, final String visitorContextAssetId, final RequestCallback<OutgoingEngagementRequest> callback) {
        serviceLocator.getEngagementManager().requestTextEngagement(operatorId, visitorContextAssetId, callback);
    }

    private static void fetchQueues(RequestCallback<Queue[]> requestCallback) {
        queueManager.getQueues().subscribe(queues -> postQueues(requestCallback, queues), throwable -> reportCallbackError(requestCallback, throwable));
    }

    private static void fetchOperator(final String operatorId, final RequestCallback<Operator> requestCallback) {
        serviceLocator.getConferenceStatusProvider().fetchOperator(operatorId).subscribe(operator -> postOperator(requestCallback, operator), throwable -> notifyRequestError(requestCallback, throwable));
    }

    /**
     * A null file or a deleted file is reported through the callback, which may itself be null,
     * and nothing is fetched.
     */
    private static void downloadFile(AttachmentFile attachmentFile, RequestCallback<InputStream> pRequestCallback) {
        if (attachmentFile == null) {
            if (pRequestCallback != null) {
                pRequestCallback.onResult(null, new GliaException("File must not be null",
                        GliaException.Cause.INVALID_INPUT));
            }
            return;
        }

        if (attachmentFile.isDeleted()) {
            if (pRequestCallback != null) {
                pRequestCallback.onResult(null, new GliaException("File is deleted",
                        GliaException.Cause.FILE_UNAVAILABLE));
            }
            return;
        }

        // The download needs the visitor's authentication, so that is resolved first and passed
        // into fetchFile.
        serviceLocator.getAuthenticator().getVisitor()
                .flatMap(info -> createFileDownload(attachmentFile, info))
                .subscribe(stream -> notifyFileStream(pRequestCallback, stream), throwable -> postErrorToCallback(pRequestCallback, throwable));
    }

    /**
     * Authenticated visitors get the transcript from the media service. Otherwise it comes from
     * the current engagement. With neither, the callback receives an empty array rather than an
     * error.
     */
    private static void fetchChatHistory(RequestCallback<ChatMessage[]> callback) {
        if (serviceLocator.getAuthenticator().isAuthenticated()) {
            serviceLocator.getSecureConversations().fetchChatTranscript(callback);
        } else {
            Engagement engagement = getCurrentEngagement().orElse(null);
            if (engagement != null) {
                engagement.getChat().getChatTranscript(callback);
            } else {
                callback.onResult(new ChatMessage[0], null);
            }
        }
    }

    private static void fetchSiteInfo(RequestCallback<SiteInfo> callback) {
        serviceLocator.getSiteInfoRepository().fetchSiteInfo().subscribe(info -> postSiteInfo(callback, info), throwable -> postCallbackError(callback, throwable));
    }

    private static void fetchVisitorInfo(RequestCallback<VisitorInfo> requestCallback) {
        serviceLocator.getAuthenticator().fetchVisitorInfo(requestCallback);
    }

    private static void submitSurvey(final String aEngagementId, String surveyId, List<Survey.Answer> answers, Consumer<GliaException> callback) {
        serviceLocator.getSurveySubmitter().submitSurvey(aEngagementId, surveyId, answers)
                .subscribe(() -> notifyConsumer(callback), throwable -> postConsumerError(callback, throwable));
    }

    private static Single<InputStream> createFileDownload(AttachmentFile attachmentFile, final VisitorAuthentication info) {
        return serviceLocator.getApiClient().downloadAttachment(info, attachmentFile);
    }

    /**
     * Double-checked lazy creation. The field is volatile, so a thread that skips the lock never
     * sees a partly built service. It can run before onAppCreate and init, which both use it.
     */
    private static PushNotificationService getPushNotificationsHolder() {
        if (pushNotificationsHolder == null) {
            synchronized (Glia.class) {
                if (pushNotificationsHolder == null) {
                    pushNotificationsHolder = new PushNotificationService();
                }
            }
        }
        return pushNotificationsHolder;
    }

    /**
     * Returns Logger.class, or null when the catch runs. registerLoggingAdapters treats null as
     * nothing to register.
     */
    private static Class<?> getLoggerClass() {
        Class<Logger> loggerClass;
        try {
            // Makes the catch clause below legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            loggerClass = Logger.class;
            // Reading the instance initializes the class
            Logger logger = Logger.INSTANCE;
        } catch (ClassNotFoundException ex) {
            loggerClass = null;
        }
        return loggerClass;
    }

    private static void installRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(Glia::handleRxError);
    }

    private static void logInitialization(SiteUrlProvider config, SdkComponents serviceLocator) {
        Logger2.addGlobalMetadata(Collections.singletonMap("site_id", config.getConfig().getSiteId()));
        Logger2.addAdapter(new ClientLoggerAdapter(
                config,
                serviceLocator.getApiServiceFactory(),
                serviceLocator.observeStatus(),
                serviceLocator.observeAppLifecycle(),
                serviceLocator.getAuthenticator().observeAuthenticationState(),
                serviceLocator.getEngagementManager().getSiteEngagementOptional()
        ));
    }

    private static void addLoggingAdapters() {
        registerLoggingAdapters(getLoggerClass());
    }

    /**
     * Either a site API key or an app token is required. When a key is present it takes
     * precedence: its id and secret must both be non-empty, and the app token is not checked.
     */
    private static void validateConfig(GliaConfig config) {
        if(config == null)
            throw new GliaException("Config value cannot be null",
                    GliaException.Cause.INVALID_INPUT);
        if(TextUtils.isEmpty(config.getSiteId()))
            throw new GliaException("Site ID value cannot be empty",
                    GliaException.Cause.INVALID_INPUT);
        if(config.getSiteApiKey() == null && TextUtils.isEmpty(config.getAppToken()))
            throw new GliaException("The app token or the site API key must be set",
                    GliaException.Cause.INVALID_INPUT);
        if(config.getSiteApiKey() != null && TextUtils.isEmpty(config.getSiteApiKey().getId()))
            throw new GliaException("Site API Key ID value cannot be empty",
                    GliaException.Cause.INVALID_INPUT);
        if(config.getSiteApiKey() != null && TextUtils.isEmpty(config.getSiteApiKey().getSecret()))
            throw new GliaException("Site API Key secret value cannot be empty",
                    GliaException.Cause.INVALID_INPUT);
        if(config.getContext() == null)
            throw new GliaException("Application context cannot be null",
                    GliaException.Cause.INVALID_INPUT);
        if(TextUtils.isEmpty(config.getRegion()))
            throw new GliaException("Region value cannot be empty",
                    GliaException.Cause.INVALID_INPUT);
        // The region must equal one of supportedRegions exactly, with case counted. For example,
        // "EU" is rejected while "eu" passes.
        if(Stream.of(supportedRegions).noneMatch(config.getRegion()::equals))
            throw new GliaException("Specified region is not supported",
                    GliaException.Cause.INVALID_INPUT);
    }

    /**
     * Public and unsynchronized; it writes only the flag and does not build or clear components.
     */
    public static void setInitialized(boolean aValue) {
        Glia.initialized = aValue;
    }

    /**
     * Each new engagement from either source becomes the current engagement. Its END event resets
     * the current engagement to null.
     */
    public static void bindEngagementEvents(Omnibrowse omnibrowse,  EngagementEventHub omnicoreEvents) {
        Runnable clear = Glia::clearCurrentEngagement;
        omnibrowse.on(Omnibrowse.Events.ENGAGEMENT, e -> onOmnibrowseEngagement(clear, e));
        omnicoreEvents.subscribe(Events.ENGAGEMENT, e -> onOmnicoreEngagement(clear, e));
    }

    private static void onOmnicoreEngagement(Runnable clear, OmnicoreEngagement e) {
        setCurrentEngagement(e);
        e.on(Engagement.Events.END, clear);
    }

    private static void onOmnibrowseEngagement(Runnable clear, OmnibrowseEngagement e) {
        setCurrentEngagement(e);
        e.on(Engagement.Events.END, clear);
    }

    private static void clearCurrentEngagement() {
        Glia.setCurrentEngagement(null);
    }

    /**
     * Uses reflection to reach Logger.addAdapter(LoggingAdapter), making it accessible first. If
     * the method does not exist, nothing is registered and no error is raised.
     */
    private static void registerLoggingAdapters(Class<?> loggerClass) {
        if (loggerClass == null) return;
        try {
            Method addAdapter = loggerClass.getDeclaredMethod("addAdapter", LoggingAdapter.class);
            addAdapter.setAccessible(true);
            // Every adapter already known to Logger2 is copied over, so the widgets logger writes
            // to the same sinks.
            Logger2.getAdapters().forEach((adapter) -> invokeAddAdapter(addAdapter, adapter));
        } catch (NoSuchMethodException ignored) { }
    }

    /**
     * Invoked with no receiver, so addAdapter must be static. A failure for one adapter is ignored
     * and the remaining adapters are still added.
     */
    private static void invokeAddAdapter(Method addAdapter, LoggingAdapter adapter) {
        try {
            addAdapter.invoke(null, adapter);
        } catch (IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Throws unless onAppCreate has stored an application whose context is available.
     */
    private static void checkAppCreated() {
        if (applicationHolder == null || applicationHolder.getContext() == null) {
            throw new GliaException("Glia.onAppCreate(Application) should be called before Glia.init(GliaConfig)", GliaException.Cause.INVALID_INPUT);
        }
    }

    private static void checkNotInitialized() {
        if (isInitialized()) {
            throw new GliaException("Glia SDK is already initialized", GliaException.Cause.INVALID_INPUT);
        }
    }

    private static void reportCallbackError(final RequestCallback<Queue[]> callback, final Throwable throwable) {
        ApiCallHelper.notifyError(callback, throwable);
    }

    private static void passToUncaughtHandler(final Throwable throwable) {
        final Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), throwable);
        }
    }

    /**
     * Sink for errors that RxJava could not deliver to a subscriber. An UndeliverableException is
     * unwrapped so the checks run on its cause; a null cause matches none of them and is logged.
     */
    private static void handleRxError(final Throwable throwable) {
        Throwable cause = throwable instanceof UndeliverableException ? throwable.getCause() : throwable;
        // I/O failures and interruptions are dropped silently; both are expected when a stream
        // fails or is cancelled after its subscriber has gone.
        if (cause instanceof IOException) return;
        if (cause instanceof InterruptedException) return;
        // Null pointer, illegal argument and illegal state errors go to the current thread's
        // uncaught-exception handler instead of being logged. If that thread has no handler, they
        // are dropped.
        if (cause instanceof NullPointerException) {
            passToUncaughtHandler(cause);
            return;
        }
        if (cause instanceof IllegalArgumentException) {
            passToUncaughtHandler(cause);
            return;
        }
        if (cause instanceof IllegalStateException) {
            passToUncaughtHandler(cause);
            return;
        }
        // Only network timeouts are dropped among GliaExceptions; every other cause reaches the
        // log below.
        if (cause instanceof GliaException) {
            GliaException pEx = (GliaException)cause;
            if(pEx.cause == GliaException.Cause.NETWORK_TIMEOUT)
                return;
        }
        logUndeliverable(cause);
    }

    private static void logUndeliverable(final Throwable throwable) {
        Logger2.error("Glia RxErrorHandler", "Undeliverable exception received, not sure what to do. ", throwable);
    }

    private static void ignoreError(final GliaException ignored) {}

    /**
     * Errors from ending are ignored so a visitor reset always continues.
     */
    private static void endEngagement(Engagement engagement) {
        engagement.end(Glia::ignoreError);
    }

    private static Observable<Boolean> requestPermissions(int requestCode, List<String> permissions, Activity activity) {
        return serviceLocator.getPermissionsRequester().requestPermissions(activity, requestCode, permissions.toArray(new String[0]));
    }

    private static Observable<Boolean> requestQueuePermissions( int requestCode, List<String> permissions, Activity activity) {
        return serviceLocator.getPermissionsRequester().requestPermissions(activity, requestCode, permissions.toArray(new String[0]));
    }

    private static void postSiteInfo(RequestCallback<SiteInfo> requestCallback, final SiteInfoImpl info) {
        ApiCallHelper.respond(requestCallback, info);
    }

    private static void postOperator(final RequestCallback<Operator> callback, final OperatorImpl operator) {
        ApiCallHelper.respond(callback, operator);
    }

    private static void postQueues(RequestCallback<Queue[]> requestCallback, Queue[] queues) {
        ApiCallHelper.respond(requestCallback, queues);
    }

    private static void notifyFileStream(RequestCallback<InputStream> pRequestCallback, final InputStream stream) {
        ApiCallHelper.respond(pRequestCallback, stream);
    }

    private static void notifyConsumer(final Consumer<GliaException> callback) {
        ApiCallHelper.notifyNull(callback);
    }

    private static void postCallbackError(final RequestCallback<SiteInfo> callback, final Throwable throwable) {
        ApiCallHelper.notifyError(callback, throwable);
    }

    private static void postErrorToCallback(final RequestCallback<InputStream> callback, final Throwable throwable) {
        ApiCallHelper.notifyError(callback, throwable);
    }

    private static void postConsumerError(final Consumer<GliaException> callback, final Throwable throwable) {
        ApiCallHelper.notifyError(callback, throwable);
    }

    private static void postConsumerFailure(final Consumer<GliaException> callback, final Throwable throwable) {
        ApiCallHelper.notifyError(callback, throwable);
    }

    private static void notifyCallbackError(RequestCallback<OutgoingEngagementRequest> callback, Throwable throwable) {
        ApiCallHelper.notifyError(callback, throwable);
    }

    private static void notifyRequestError(final RequestCallback<Operator> callback, final Throwable throwable) {
        ApiCallHelper.notifyError(callback, throwable);
    }

    /**
     * Removes the two fixed database files if present. The contains check avoids deleting names
     * that are absent, and an empty or null list returns early.
     */
    private static void deleteLegacyDatabases(Context context) {
        String[] list = context.databaseList();
        if(list == null || list.length < 1) return;

        List<String> databases = Arrays.asList(list);

        if(databases.contains("GliaMessagesAttachments.db")) {
            context.deleteDatabase("GliaMessagesAttachments.db");
        }

        if(databases.contains("GliaMessages.db")) {
            context.deleteDatabase("GliaMessages.db");
        }
    }

    /**
     * Returns the current engagement, if any.
     */
    public static synchronized Optional<Engagement> getCurrentEngagement() {
        // Empty when no engagement is active or its END event has already fired.
        return Optional.ofNullable(currentEngagement);
    }
}
