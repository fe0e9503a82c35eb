/*
 * Retrofit interface that posts log data as a JSON body to the logs path under the base URL of
 * whatever Retrofit instance creates it.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Completable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LogApi {
    /**
     * The Completable ignores any response body. It completes on a successful status and errors
     * otherwise.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/vnd.salemove.v1+json"
    })
    @POST("logs")
    Completable sendLogs(@Body RequestBody body);
}
