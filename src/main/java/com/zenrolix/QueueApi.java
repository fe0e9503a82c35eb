/*
 * Calls the queue REST endpoints to list a site's queues, create a queue ticket for an engagement
 * and cancel a ticket. Each call takes the bearer token from the visitor's authentication, and
 * listing and queueing also take the site id from the site config. Responses pass through an error
 * mapper extended by getErrorMapper, which turns HTTP 422 bodies into queue-closed, queue-full or
 * invalid-input exceptions; queueing and cancelling also map HTTP 409 to an already-queued cause.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.comms.EngagementOptions;
import com.zenrolix.androidsdk.comms.MediaDirection;
import com.zenrolix.androidsdk.fcm.PushNotificationEvent;
import com.zenrolix.androidsdk.queuing.Queue;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueApi {

    private final QueueRestApi queueRemoteApi;

    private final SiteUrlProvider siteConfig;

    /**
     * A one-way direction gives a request with true and any other direction gives false. It runs
     * only after hasMediaDirection, so null and NONE never reach it.
     */
    private static OneWayMediaRequest toMediaParams(EngagementOptions engagementOptions) {
        return new OneWayMediaRequest(engagementOptions.mediaDirection == MediaDirection.ONE_WAY);
    }

    public QueueApi(SiteUrlProvider siteConfig, ApiServiceFactory apiServiceFactory) {
        this.siteConfig = siteConfig;
        queueRemoteApi = apiServiceFactory
                .buildRetrofit(siteConfig)
                .create(QueueRestApi.class);
    }

    public io.reactivex.rxjava3.core.Single<Queue[]> getQueues(VisitorAuthentication visitorAuthentication) {
        // Listing adds only the 422 handler, with no 409 mapping.
        ErrorMapper errorMapper = ErrorMapper
                .create()
                .addErrorHandler(getErrorMapper());

        // After the error check, the response body is unwrapped to the queue array.
        return queueRemoteApi.getQueues(visitorAuthentication.getBearerToken(), siteConfig.getConfig().getSiteId())
                .flatMap(errorMapper::toSingle)
                .map(QueuesResponse::getQueues);
    }

    public io.reactivex.rxjava3.core.Completable queueEngagement(VisitorAuthentication visitorAuthentication,
                                       String visitorContextAssetId,
                                       String[] queueIds,
                                       Engagement.MediaType engagementType,
                                       EngagementOptions engagementOptions,
                                       String fcmToken,
                                       Collection<PushNotificationEvent> pushEvents) {
        // Uses a fresh push payload builder and client info; the longer overload accepts both as
        // parameters.
        return queueEngagement(visitorAuthentication,
                        visitorContextAssetId,
                        queueIds,
                        engagementType,
                        engagementOptions,
                        fcmToken,
                        pushEvents,
                        new PushPayloadBuilder(), new ClientInfo());
    }

    public io.reactivex.rxjava3.core.Completable queueEngagement(VisitorAuthentication visitorAuthentication,
                                       String visitorContextAssetId,
                                       String[] queueIds,
                                       Engagement.MediaType engagementType,
                                       EngagementOptions engagementOptions,
                                       String fcmToken,
                                       Collection<PushNotificationEvent> pushEvents,
                                       PushPayloadBuilder pushPayloadBuilder,
                                       final ClientInfo clientInfo) {

        // Media parameters are sent only when options exist and name a direction other than NONE;
        // null options, or a null or NONE direction, leave them null.
        OneWayMediaRequest mediaParams = Optional.ofNullable(engagementOptions)
                .filter(QueueApi::hasMediaDirection)
                .map(QueueApi::toMediaParams)
                .orElse(null);
        // Push requests carry the access token, not the bearer token used for the HTTP call, along
        // with the FCM device token and the chosen events.
        List<PushRequest> pushRequests = pushPayloadBuilder.setBearerToken(visitorAuthentication.getAccessToken())
                .setDeviceToken(fcmToken)
                .setEvents(pushEvents)
                .buildRequests();
        EngagementRequest3 queueRequest = new EngagementRequest3(siteConfig.getConfig().getSiteId(), engagementType, queueIds, mediaParams, pushRequests, visitorContextAssetId, clientInfo);

        return queueRemoteApi.createQueueTicket(visitorAuthentication.getBearerToken(), queueRequest)
                .flatMapCompletable(this::handleAlreadyQueued);
    }

    private static boolean hasMediaDirection(EngagementOptions engagementOptions) {
        MediaDirection mediaDirection = engagementOptions.mediaDirection;
        return mediaDirection != null && mediaDirection != MediaDirection.NONE;
    }

    public io.reactivex.rxjava3.core.Completable cancelQueueing(VisitorAuthentication visitorAuthentication,
                                      String ticketId) {
        return queueRemoteApi.cancelQueueTicket(visitorAuthentication.getBearerToken(), ticketId)
                .flatMapCompletable(this::handleAlreadyQueued);
    }

    /**
     * Builds a new mapper for each response: 409 maps to ALREADY_QUEUED, and then the 422 handler
     * applies. Cancelling uses it too, so a conflict on cancel also reports ALREADY_QUEUED.
     */
    private io.reactivex.rxjava3.core.Completable handleAlreadyQueued(retrofit2.adapter.rxjava3.Result<?> t) {
        return ErrorMapper.create()
                .addCustomCause(HttpURLConnection.HTTP_CONFLICT, GliaException.Cause.ALREADY_QUEUED)
                .addErrorHandler(getErrorMapper())
                .toCompletable(t);
    }

    private static final String JSON_KEY_DETAILS = "details";
    private static final String QUEUES_CLOSED_DETAIL = "Queue is closed";
    private static final String QUEUES_FULL_DETAIL = "Queue is full";

    public ErrorHandler getErrorMapper() {
        return (errorBody, statusCode) -> {
            // For any status other than 422 the handler returns null and so produces no exception
            // of its own.
            if (statusCode == 422) {
                String detailMessage;
                try {
                    // A null body skips parsing and ends in INVALID_INPUT. A body such as
                    // {"details":"Queue is full"} gives QUEUE_FULL; a details text matching
                    // neither message gives INVALID_INPUT, and so does a body without details,
                    // after the JSON error is logged.
                    detailMessage = errorBody != null ? new JSONObject(errorBody).getString(JSON_KEY_DETAILS) : null;
                    if (QUEUES_CLOSED_DETAIL.equals(detailMessage)) {
                        return new GliaException(errorBody, GliaException.Cause.QUEUE_CLOSED);
                    } else if (QUEUES_FULL_DETAIL.equals(detailMessage)) {
                        return new GliaException(errorBody, GliaException.Cause.QUEUE_FULL);
                    }
                } catch (JSONException e) {
                    Logger2.logError("Glia:QueueApi", "#getErrorMapper:detailMessage is missing", e);
                }
                return new GliaException(errorBody, GliaException.Cause.INVALID_INPUT);
            }
            return null;
        };
    }
}
