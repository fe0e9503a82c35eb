/*
 * Retrofit interface for the core REST API: site tokens, visitor creation, tokens, updates and
 * lookups, queue tickets, site info, survey answers, mobile translations, the queue list and raw
 * file downloads. Each method returns a Single of a Retrofit Response. An HTTP error status
 * therefore arrives as a successful emission whose Response is not successful, and callers must
 * check the status. Only transport failures make the Single error.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RestApi {
    /**
     * Credentials go in the JSON body. This is the one call here with no Authorization header or
     * path id.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("sites/tokens")
    Single<Response<SiteApiResult>> requestSiteToken(@Body SiteApiCredentials request);

    /**
     * Takes the site token and returns the new visitor's authentication.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("visitors")
    Single<Response<VisitorAuthentication>> createVisitor(@Header("Authorization") String siteToken,
                                                          @Body CreateVisitorRequest visitorRequest);

    /**
     * The response body is discarded (Void), so only the status code tells the caller whether the
     * ticket was created.
     */
    @Headers({
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("queue_tickets")
    Single<Response<Void>> createQueueTicket(@Header("Authorization") String bearerToken,
                                              @Body EngagementRequest3 engagementRequest);

    /**
     * Authorization comes only from the request body and the visitor id in the path; there is no
     * Authorization header.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("visitors/{visitor_id}/token")
    Single<Response<VisitorAuthentication>> createVisitorToken(@Path("visitor_id") String visitorId,
                                                               @Body VisitorAuthRequest visitorRequest);

    /**
     * Updates a visitor within a given site, authorized with the site token. The result is status
     * only.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @PUT("sites/{site_id}/visitors/{visitor_id}")
    Single<Response<Void>> updateVisitor(@Header("Authorization") String siteToken,
                                 @Path("site_id") String siteId,
                                 @Path("visitor_id") String visitorId,
                                 @Body VisitorInfoUpdate visitorRequest);

    @Streaming
    @GET
    Single<Response<ResponseBody>> downloadUrl(@Url String downloadUrl,
                                               @Header("Authorization") String bearerToken);

    /**
     * Fetches site information for a site id using the site token.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @GET("sites/{site_id}")
    Single<Response<SiteInfo2>> getSite(
            @Header("Authorization") String siteToken,
            @Path("site_id") String siteId
    );

    /**
     * Posts answers for one survey, authorized with the site token, and returns only a status.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("surveys/{survey_id}/answers")
    Single<Response<Void>> submitSurveyAnswers(
            @Header("Authorization") String siteToken,
            @Path("survey_id") String surveyId,
            @Body SurveyAnswersRequest answers
    );

    /**
     * Reads a visitor's details within a site, authorized with the site token.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @GET("sites/{site_id}/visitors/{visitor_id}")
    Single<Response<VisitorDetails>> getVisitor(
            @Header("Authorization") String siteToken,
            @Path("site_id") String siteId,
            @Path("visitor_id") String visitorId
    );

    /**
     * Sends no body, so no Content-Type header is declared.
     */
    @Headers({
            "User-Agent: Example Android SDK 1.5.1"
    })
    @DELETE("queue_tickets/{queued_ticket_id}")
    Single<Response<Void>> cancelQueueTicket(
            @Header("Authorization") String bearerToken,
            @Path("queued_ticket_id") String queuedTicketId
    );

    /**
     * The If-Modified-Since value is passed through as given. A not-modified reply still comes
     * back as a Response, with no translations in its body.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @GET("visitor_app/sites/{site_id}/locales/{locale}/mobile")
    Single<retrofit2.Response<HashMap<String, String>>> getMobileTranslations(
            @Header("If-Modified-Since") String date,
            @Path("site_id") String siteId,
            @Path("locale") String locale
    );

    /**
     * site_ids[] is sent as a single query value, the one string the caller passes.
     */
    @Headers({
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1",
    })
    @GET("queues")
    Single<Response<QueuesResponse>> getQueues(
            @Header("Authorization") String siteToken,
            @Query("site_ids[]") String siteIds
    );

}
