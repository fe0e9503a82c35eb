/*
 * Declares the engagement REST calls as a Retrofit interface. Each method maps to an HTTP verb and
 * a path relative to the base URL the service is built with, sends the caller's token in the
 * Authorization header and returns an RxJava Single of Result. Result holds either the HTTP
 * response or the I/O failure, so network errors reach the caller as a value, not as onError.
 * Retrofit fills each {placeholder} in a path from the parameter with the matching @Path name, and
 * each @Body is serialised by the service's converter.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.internal.engagement.DeclineEngagementRequest;
import com.zenrolix.androidsdk.internal.engagement.AcceptEngagementRequest;
import com.zenrolix.androidsdk.internal.engagement.SurveyResponse;
import com.zenrolix.androidsdk.internal.engagement.EndEngagementRequest;

import java.util.Map;

public interface EngagementApi {

    /**
     * Creates an engagement request from the body and decodes the reply as ConfigurationRequest.
     */
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.POST("engagement_requests")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<ConfigurationRequest>> createEngagementRequest(@retrofit2.http.Header("Authorization") String token,
                                                                       @retrofit2.http.Body EngagementRequest2 body);

    /**
     * PUT replaces message {id} within the engagement. This call, like getChatTranscript, sends no
     * versioned Accept header.
     */
    @retrofit2.http.Headers({
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.PUT("engagements/{engagement_id}/chat_messages/{id}")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<ChatMessageResponse>> updateChatMessage(
            @retrofit2.http.Header("Authorization") String token,
            @retrofit2.http.Body ChatMessageRequest body,
            @retrofit2.http.Path("engagement_id") String engagementId,
            @retrofit2.http.Path("id") String id
    );

    /**
     * Result<Void> discards the reply body, so success is judged from the status on Result's
     * response.
     */
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.PATCH("engagements/{engagement_id}/media_upgrade_requests/{media_upgrade_request_id}")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<Void>> updateMediaUpgradeRequest(
            @retrofit2.http.Header("Authorization") String token,
            @retrofit2.http.Body ResponseType body,
            @retrofit2.http.Path("engagement_id") String engagementId,
            @retrofit2.http.Path("media_upgrade_request_id") String mediaUpgradeRequestId
    );

    /**
     * The reply is a JSON array decoded straight into a TranscriptMessage array.
     */
    @retrofit2.http.GET("engagements/{engagement_id}/chat_transcript")
    @retrofit2.http.Headers({
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<TranscriptMessage[]>> getChatTranscript(@retrofit2.http.Header("Authorization") String token,
                                                                @retrofit2.http.Path("engagement_id") String engagementId);

    /**
     * PATCHes the engagement itself with an end request body.
     */
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.PATCH("engagements/{engagement_id}")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<Void>> updateEngagement(@retrofit2.http.Header("Authorization") String token,
                                                @retrofit2.http.Path("engagement_id") String engagementId,
                                                @retrofit2.http.Body EndEngagementRequest userEngagementUpdate);

    /**
     * updateEngagementRequest, declineEngagementRequest and updateEngagementRequestStatus all
     * PATCH the same engagement_requests path. Only the body type differs, so the body alone
     * decides what is sent.
     */
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.PATCH("engagement_requests/{engagement_id}")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<Void>> updateEngagementRequest(@retrofit2.http.Header("Authorization") String token,
                                                       @retrofit2.http.Path("engagement_id") String engagementId,
                                                       @retrofit2.http.Body AcceptEngagementRequest engagementRequestUserUpdate);

    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.PATCH("engagement_requests/{engagement_id}")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<Void>> declineEngagementRequest(@retrofit2.http.Header("Authorization") String token,
                                                        @retrofit2.http.Path("engagement_id") String engagementId,
                                                        @retrofit2.http.Body DeclineEngagementRequest declineBody);

    /**
     * The reply is typed as Object, leaving its shape to the converter.
     */
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.POST("engagements/{engagement_id}/media_upgrades")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<Object>> createMediaUpgrade(@retrofit2.http.Header("Authorization") String token,
                                                    @retrofit2.http.Path("engagement_id") String engagementId,
                                                    @retrofit2.http.Body MediaTypeRequest media);

    @Deprecated
    @retrofit2.http.Headers({
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.GET("engagements/{engagement_id}/files/{file_id}")
    @retrofit2.http.Streaming
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<okhttp3.ResponseBody>> downloadFile(@retrofit2.http.Header("Authorization") String token,
                                            @retrofit2.http.Path("engagement_id") String engagementId,
                                            @retrofit2.http.Path("file_id") String fileId);

    /**
     * Multipart sends the single file Part as form data. Content-Type is left unset because the
     * multipart body supplies its own, with the boundary.
     */
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.Multipart
    @retrofit2.http.POST("engagements/{engagement_id}/files")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<EngagementFileImpl>> uploadFile(@retrofit2.http.Header("Authorization") String token,
                                                        @retrofit2.http.Path("engagement_id") String engagementId,
                                                        @retrofit2.http.Part okhttp3.MultipartBody.Part fileBody);

    @retrofit2.http.GET("engagements/{engagement_id}/survey")
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<SurveyResponse>> getSurvey(@retrofit2.http.Header("Authorization") String token,
                                                                  @retrofit2.http.Path("engagement_id") String engagementId);

    /**
     * The body map is serialised as a flat JSON object of string keys and values.
     */
    @retrofit2.http.Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Acme Android SDK 1.5.1"
    })
    @retrofit2.http.PATCH("engagement_requests/{engagement_request_id}")
    io.reactivex.rxjava3.core.Single<retrofit2.adapter.rxjava3.Result<Void>> updateEngagementRequestStatus(@retrofit2.http.Header("Authorization") String token,
                                                       @retrofit2.http.Path("engagement_request_id") String engagementRequestId,
                                                             @retrofit2.http.Body Map<String, String> body);
}
