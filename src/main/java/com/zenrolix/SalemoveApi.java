/*
 * Retrofit calls to create a visitor or a visitor token, read and update a visitor, download any
 * URL and submit survey answers. All calls but the download send fixed JSON Accept and
 * Content-Type headers and the SDK User-Agent. Every call returns a Single of Result, so a non-2xx
 * status or a network failure is handed back as data for the caller to inspect, not signalled as
 * an error.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava3.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The visitor and survey endpoints of the REST API, each reply wrapped as a Result.
 */
public interface SalemoveApi {
    /**
     * Posts the request as JSON and reads the visitor's authentication from the reply; the
     * Authorization value is sent as the caller gives it.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("visitors")
    Single<Result<VisitorAuthentication>> createVisitor(@Header("Authorization") String authorization,
                                                       @Body CreateVisitorRequest request);

    /**
     * Same reply type as createVisitor, but posts a VisitorAuthRequest to the token path.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("visitors/token")
    Single<Result<VisitorAuthentication>> createVisitorToken(@Header("Authorization") String authorization,
                                                            @Body VisitorAuthRequest request);

    /**
     * Both path segments are required; a null site or visitor id makes Retrofit fail when building
     * the request.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @GET("sites/{site_id}/visitors/{visitor_id}")
    Single<Result<VisitorDetails>> getVisitor(@Header("Authorization") String authorization,
                                              @Path("site_id") String siteId,
                                              @Path("visitor_id") String visitorId);

    /**
     * The reply body is not read, so success must be judged from the status in the Result's
     * response.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @PUT("sites/{site_id}/visitors/{visitor_id}")
    Single<Result<Void>> updateVisitor(@Header("Authorization") String authorization,
                                       @Path("site_id") String siteId,
                                       @Path("visitor_id") String visitorId,
                                       @Body VisitorInfoUpdate request);

    @Streaming
    @GET
    Single<Result<ResponseBody>> downloadUrl(@Url String url, @Header("Authorization") String authorization);

    /**
     * Posts the answers for one survey id; as with the other Void calls, only the status matters.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("surveys/{survey_id}/answers")
    Single<Result<Void>> submitSurveyAnswers(@Header("Authorization") String authorization,
                                             @Path("survey_id") String surveyId,
                                             @Body SurveyAnswersRequest request);
}
