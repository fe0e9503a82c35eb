/*
 * Three Retrofit calls: list queues, create a queue ticket and cancel one. Each sends the same
 * fixed Accept, Content-Type and User-Agent headers plus the caller's Authorization value. Each
 * wraps its reply in a Result inside a Single, so HTTP and network failures arrive as values
 * rather than as errors on the Single.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import retrofit2.adapter.rxjava3.Result;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The queue endpoints of the REST API.
 */
public interface QueueRestApi {
    /**
     * The site id is sent as the site_ids[] query parameter, one value per call; a null siteId
     * leaves the parameter out.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @GET("queues")
    Single<Result<QueuesResponse>> getQueues(@Header("Authorization") String authorization,
                                             @Query("site_ids[]") String siteId);

    /**
     * The request is serialized as the JSON body; Result<Void> exposes only the status or failure
     * and reads no response body.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @POST("queue_tickets")
    Single<Result<Void>> createQueueTicket(@Header("Authorization") String authorization,
                                           @Body EngagementRequest3 request);

    /**
     * The ticket id fills the path segment; Retrofit URL-encodes it, and a null id fails when the
     * request is built.
     */
    @Headers({
            "Accept: application/vnd.salemove.v1+json",
            "Content-Type: application/json",
            "User-Agent: Example Android SDK 1.5.1"
    })
    @DELETE("queue_tickets/{queued_ticket_id}")
    Single<Result<Void>> cancelQueueTicket(@Header("Authorization") String authorization,
                                           @Path("queued_ticket_id") String ticketId);
}
